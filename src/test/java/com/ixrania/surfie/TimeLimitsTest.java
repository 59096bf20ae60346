/*
 * Robolectric tests of the time-limit screens: the settings list that routes to the
 * games-and-apps, bedtime and daily-quota screens, and each of those screens saving back to the
 * local server. Each test signs in through AppHarness, opens a screen with the child intent built
 * by the ProtectionSettingsTest helpers, and drives its views by click, switch or raw touch. It
 * then waits with await until the server's JSON for profile 2001 changes, reading it through dana,
 * quota and limits. Some tests hold a JsonObject fetched before the save and await on it, so they
 * expect the server to update that same object in place.
 */
package com.ixrania.surfie;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixrania.surfie.activities.BedTimesActivity;
import com.ixrania.surfie.activities.ChildDashboardActivity;
import com.ixrania.surfie.activities.GamesAndAppTimeManageActivity;
import com.ixrania.surfie.activities.TimeLimitsSettingsActivity;
import com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity;
import com.ixrania.surfie.comm.responseentities.ChildFeatureResponseEntity;
import com.ixrania.surfie.dailyquota.DailyQuotaActivity;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.poccadotapps.ixrania.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;

import static com.ixrania.surfie.ProtectionSettingsTest.child;
import static com.ixrania.surfie.ProtectionSettingsTest.dialogText;
import static com.ixrania.surfie.ProtectionSettingsTest.find;
import static com.ixrania.surfie.ProtectionSettingsTest.open;
import static com.ixrania.surfie.ProtectionSettingsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "h3000dp") // two open apps in one list of the games screen
public class TimeLimitsTest extends AppHarness {

    /**
     * Fetches the server-side JSON of the child with profile id 2001; every other helper in this
     * class reads nested fields from it.
     */
    JsonObject dana() {
        return server.state().child("2001");
    }

    JsonObject quota() {
        // Reads the nested object whose "dayN" keys hold each day's quota; the values are strings,
        // which is why later checks compare with "0" and "360".
        return dana().getAsJsonObject("dailyQuota").getAsJsonObject("daily_quata");
    }

    @Test
    public void timeLimitRowsOpenGamesBedtimeAndDailyQuota() {
        signIn();
        // open and tap come from ProtectionSettingsTest; tap returns the Intent started by tapping
        // the row with that text, or null when nothing was started.
        TimeLimitsSettingsActivity a = open(TimeLimitsSettingsActivity.class, child("2001"));
        Intent games = tap(a, "Games and apps");
        assertEquals(GamesAndAppTimeManageActivity.class.getName(), games.getComponent().getClassName());
        assertEquals("2001", games.getStringExtra("profileId"));
        assertEquals(BedTimesActivity.class.getName(), tap(a, "Bedtime").getComponent().getClassName());
        Intent quota = tap(a, "Daily quota");
        assertEquals(DailyQuotaActivity.class.getName(), quota.getComponent().getClassName());
        // The default is true, so a missing extra fails the assertion instead of passing by
        // default.
        assertFalse(quota.getBooleanExtra("isFromChildDashboard", true));
    }

    @Test
    public void theBedtimeTipPointsAtTheOnlyRowWithoutAMobile() throws Exception {
        signIn();
        // Marks the daily-quota quick tip as already shown, so the test reaches the bedtime tip
        // instead.
        IxraniaAccountManager.getInstance().setInitialDQQuickTipShown(true);
        TimeLimitsSettingsActivity a = open(TimeLimitsSettingsActivity.class, child("2001").putExtra("mobileType", 1));
        // Advances the main looper 300 ms so that the delayed tip is on screen before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        RecyclerView rows = a.findViewById(R.id.recyclerViewTimeLimitSettings);
        // Tapping the tip over the first row must start BedTimesActivity, which shows that the tip
        // points at row 0.
        HomeScreenTest.tap(HomeScreenTest.tip(a), rows.getChildAt(0));
        assertEquals(BedTimesActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aBlockedFeatureShowsTheServersTextInsteadOfItsScreen() throws Exception {
        signIn();
        ArrayList<ChildFeatureResponseEntity> features = new ArrayList<>();
        // Gson's lenient parsing accepts the unquoted keys and single quotes; one feature carries
        // status 2 and the text the Bedtime tap must show, while the other has status 0 and empty
        // text, and its row must still open.
        for (String f : new String[]{"{featureId:2,status:2,text:'Bedtime needs the premium plan.'}", "{featureId:1,status:0,text:''}"}) {
            features.add(new Gson().fromJson(f, ChildFeatureResponseEntity.class));
        }
        TimeLimitsSettingsActivity a = open(TimeLimitsSettingsActivity.class, child("2001").putParcelableArrayListExtra("featureList", features));
        // Null means no activity was started; the server's text is expected in a dialog once the
        // looper settles.
        assertNull(tap(a, "Bedtime"));
        settle();
        assertTrue(dialogText().contains("Bedtime needs the premium plan."));
        assertEquals(DailyQuotaActivity.class.getName(), tap(a, "Daily quota").getComponent().getClassName());
    }

    // ---- bedtimes ----

    BedTimesActivity bedtimes() throws Exception {
        // A view with id 1 is the first bedtime cell, so waiting for it means the cells were built
        // from the loaded data.
        BedTimesActivity a = open(BedTimesActivity.class, child("2001"));
        await(() -> a.findViewById(1) != null);
        return a;
    }

    @Test
    public void bedtimeCellsAndSwitchAreSavedAndShownAgain() throws Exception {
        signIn();
        BedTimesActivity a = bedtimes();
        View cell = a.findViewById(1);
        // The first character of the cell's tag is its state: '0' before the click, and '1' after
        // it has been saved and reloaded.
        assertEquals('0', cell.getTag().toString().charAt(0));
        cell.performClick();
        ((CompoundButton) a.findViewById(R.id.switchBedTime)).setChecked(false);
        a.findViewById(R.id.buttonBedTimeSave).performClick();
        JsonObject bedtime = dana().getAsJsonObject("bedtime");
        // The save is asynchronous, so the test waits until the server holds 0 for
        // time_control_on, matching the switch turned off.
        await(() -> bedtime.get("time_control_on").getAsInt() == 0);
        // The morning section stores its slots as data[slot][value]; the clicked first cell must
        // be saved as 1 in slot 0.
        assertEquals(1, bedtime.getAsJsonObject("morning").getAsJsonArray("data").get(0).getAsJsonArray().get(0).getAsInt());

        // A fresh screen reloads from the server, so these checks confirm that the cell state and
        // the switch both survived the round trip.
        BedTimesActivity again = bedtimes();
        assertEquals('1', again.findViewById(1).getTag().toString().charAt(0));
        assertFalse(((CompoundButton) again.findViewById(R.id.switchBedTime)).isChecked());
    }

    @Test
    public void aBedtimeSectionWithASingleSlotIsShown() throws Exception {
        signIn();
        // Cuts the morning section down to one slot before the screen loads; the screen must still
        // build the first cell in its unset state.
        JsonArray morning = dana().getAsJsonObject("bedtime").getAsJsonObject("morning").getAsJsonArray("data");
        while (morning.size() > 1) morning.remove(1);
        BedTimesActivity a = bedtimes();
        assertEquals('0', a.findViewById(1).getTag().toString().charAt(0));
    }

    // ---- daily quota ----

    @Test
    public void dailyQuotaFromTheDashboardChangesTwoDaysAndSavesThem() throws Exception {
        signIn();
        // A child entity with only a profile id and a name is enough for the dashboard to load
        // that child.
        ChildDataResponseEntity dana = new Gson().fromJson("{profileId:'2001',name:'Dana'}", ChildDataResponseEntity.class);
        ChildDashboardActivity dashboard = open(ChildDashboardActivity.class, new Intent().putExtra("com.poccadotapps.ixrania.CHILD_DATA", dana));
        await(() -> dashboard.findViewById(R.id.daily_quota_linear_layout) != null);
        dashboard.findViewById(R.id.daily_quota_linear_layout).performClick();
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("isFromChildDashboard", false));
        DailyQuotaActivity a = open(DailyQuotaActivity.class, intent);
        ViewPager2 pager = a.findViewById(R.id.dailyQuotaViewPager);
        await(() -> pager.getAdapter() != null);
        settle();
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one gives page 0 to 6;
        // on a Wednesday, for example, 4 - 1 = page 3.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1; // start_day 0: page = day
        assertEquals(today, pager.getCurrentItem());
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        View clock = pages.getLayoutManager().findViewByPosition(today).findViewById(R.id.clockSlider);
        // Places the touch 16 dp inside the dial's right edge at its vertical centre: a 300 by 300
        // px dial at density 1 gives 150 + 150 - 16 = 284.
        float x = clock.getWidth() / 2f + clock.getHeight() / 2f - 16 * clock.getResources().getDisplayMetrics().density;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) { // the dial's quarter: 6 hours
            // MotionEvent.obtain takes downTime, eventTime, action, x, y and metaState; the down
            // and up at one point act as a tap on the dial.
            clock.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, clock.getHeight() / 2f, 0));
        }
        // Wraps Saturday's page 6 round to page 0, so the next day always exists.
        int next = (today + 1) % 7;
        // Block on the following day's page must save that day as "0".
        pages.getLayoutManager().findViewByPosition(next).findViewById(R.id.buttonBlock).performClick();
        a.findViewById(R.id.buttonSaveDailyQuota).performClick();
        await(() -> quota().get("day" + next).getAsString().equals("0"));
        // Six hours on the dial is saved as 6 × 60 = 360 minutes.
        assertEquals("360", quota().get("day" + today).getAsString());
    }

    // ---- games and apps ----

    View app(Activity a, String name) {
        // Climbs three parents from the app-name TextView up to the row that holds that app's
        // switch, expand control and pager.
        return (View) find(a, name).getParent().getParent().getParent();
    }

    JsonObject limits(int app) {
        // Reads the "limits" object, keyed day0 to day6, of the app at that index in the child's
        // apps array.
        return dana().getAsJsonArray("apps").get(app).getAsJsonObject().getAsJsonObject("limits");
    }

    @Test
    public void aDayChangedAfterTheQuotaScreenIsRecreatedIsSaved() throws Exception {
        signIn();
        // setup() runs create, start and resume, and recreate() then replaces the activity, so
        // c.get() afterwards returns the new instance.
        ActivityController<DailyQuotaActivity> c = Robolectric.buildActivity(DailyQuotaActivity.class, child("2001")).setup();
        await(() -> ((ViewPager2) c.get().findViewById(R.id.dailyQuotaViewPager)).getAdapter() != null);
        c.recreate();
        DailyQuotaActivity a = c.get();
        ViewPager2 pager = a.findViewById(R.id.dailyQuotaViewPager);
        await(() -> pager.getAdapter() != null);
        settle();
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        // Blocking on page 1 must reach the server as day1 = "0", even though the screen was
        // rebuilt after its first load.
        pages.getLayoutManager().findViewByPosition(1).findViewById(R.id.buttonBlock).performClick();
        a.findViewById(R.id.buttonSaveDailyQuota).performClick();
        await(() -> quota().get("day1").getAsString().equals("0"));
    }

    @Test
    public void dailyQuotaThatDidNotLoadOffersNoSave() throws Exception {
        signIn();
        // With the server stopped, the quota load fails; the save button must stay disabled so no
        // week that never loaded can be sent.
        server.stop();
        DailyQuotaActivity a = open(DailyQuotaActivity.class, child("2001"));
        settle();
        assertFalse(a.findViewById(R.id.buttonSaveDailyQuota).isEnabled());
    }

    @Test
    public void gamesAndAppsSwitchAndDayLimitsAreSavedForTheirOwnApp() throws Exception {
        signIn();
        JsonArray apps = dana().getAsJsonArray("apps");
        // Both apps get limits before the screen opens, so the two rows appear together in the
        // limited list.
        apps.get(1).getAsJsonObject().addProperty("timeAction", 3); // Block Builder: 45 minutes a day
        apps.get(1).getAsJsonObject().add("limits", new Gson().fromJson(
                "{day0:'45',day1:'45',day2:'45',day3:'45',day4:'45',day5:'45',day6:'45'}", JsonObject.class));
        GamesAndAppTimeManageActivity a = open(GamesAndAppTimeManageActivity.class, child("2001"));
        await(() -> find(a, "Chat Now") != null);
        RecyclerView limited = a.findViewById(R.id.appWithLimitRecyclerView);
        // The current adapter is kept so that a new adapter instance can show the list was
        // reloaded after the save.
        Object shown = limited.getAdapter();
        ((CompoundButton) app(a, "Video Tube").findViewById(R.id.gameOrAppTimeSwitch)).setChecked(false);
        await(() -> limited.getAdapter() != shown); // saved, then the list loaded again
        // Turning off the switch on the Video Tube row, app 0, is expected to write timeAction 4
        // for that app only.
        assertEquals(4, apps.get(0).getAsJsonObject().get("timeAction").getAsInt());

        // Both rows are expanded, so two pagers exist at once; the block click must land only in
        // the week of the row it came from.
        app(a, "Video Tube").findViewById(R.id.groupExpandableGameOrAppSubtitle).performClick();
        settle();
        app(a, "Block Builder").findViewById(R.id.groupExpandableGameOrAppSubtitle).performClick();
        settle();
        ViewPager2 pager = app(a, "Video Tube").findViewById(R.id.dailyQuotaViewPager);
        ((RecyclerView) pager.getChildAt(0)).getLayoutManager().findViewByPosition(0).findViewById(R.id.buttonBlock).performClick();
        await(() -> limits(0).get("day0").getAsString().equals("0"));
        assertEquals("60", limits(0).get("day1").getAsString()); // not another app's week
    }
}
