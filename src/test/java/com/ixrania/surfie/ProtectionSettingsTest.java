/*
 * Robolectric tests cover the per-child protection screens. The hub opens from the home drawer,
 * and its rows start time limits, chat protection, web filtering, bypass code, notification centre
 * and preset settings. Further tests cover the web-filter list, the word-filter sensitivity, the
 * notification switches, the bypass code and the gauge's SampledPathMeasure. Screens are built
 * directly from an intent made by child(), each row is tapped by its visible text, and the intent
 * it starts is read back from the activity's shadow. Server effects are checked on Dana's record,
 * child 2001, in the stub server's state.
 */
package com.ixrania.surfie;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixrania.surfie.activities.BypassActivity;
import com.ixrania.surfie.activities.ChatProtectionSettingsActivity;
import com.ixrania.surfie.activities.FamilyOverviewActivity;
import com.ixrania.surfie.activities.NotificationCenterActivity;
import com.ixrania.surfie.activities.ProtectionSettingsActivity;
import com.ixrania.surfie.activities.SettingsActivity;
import com.ixrania.surfie.activities.TimeLimitsSettingsActivity;
import com.ixrania.surfie.activities.WebFilteringActivity;
import com.ixrania.surfie.activities.WhatsappActivity;
import com.ixrania.surfie.activities.WordFilteringActivity;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.poccadotapps.ixrania.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import path.SampledPathMeasure;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "h1200dp") // every row of a screen laid out
public class ProtectionSettingsTest extends AppHarness {

    // ---- helpers shared with TimeLimitsTest ----

    static <T extends Activity> T open(Class<T> c, Intent intent) {
        // Builds and sets up the activity, returning it visible and resumed, ready to click.
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    static Intent child(String profileId) {
        // Every screen gets childName Dana and mobileType 0. A later putExtra with the same key
        // replaces a value, as the bypass test does for mobileType.
        return new Intent().putExtra("profileId", profileId).putExtra("childName", "Dana").putExtra("mobileType", 0);
    }

    static View find(View v, String text) {
        // Unlike the home screen test's find, the text is trimmed and compared ignoring case, so
        // "chat.example" also matches "Chat.Example". The server check after adding a site is what
        // proves the stored form.
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().equalsIgnoreCase(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static View find(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text);
    }

    /** Taps the row that shows the text and returns the screen it starts. */
    static Intent tap(Activity a, String text) {
        View v = find(a, text);
        assertNotNull("no " + text, v);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        // Returns null when the click started nothing.
        return shadowOf(a).getNextStartedActivity();
    }

    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null if no dialog was made or the latest one is dismissed, so callers that call
        // contains() need a showing dialog.
        return d == null || !d.isShowing() ? null : texts(d.getWindow().getDecorView());
    }

    static String texts(View v) {
        // Each TextView's text is followed by a bar, parent before children: a dialog with Title
        // and OK gives "Title|OK|".
        StringBuilder b = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    JsonObject dana() {
        return server.state().child("2001");
    }

    // ---- the hub, reached from the drawer ----

    @Test
    public void drawerRowOpensTheHubWhoseRowsOpenTheirScreens() throws Exception {
        signIn();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the home screen skips loads in its first 2 s
        FamilyOverviewActivity home = open(FamilyOverviewActivity.class, new Intent());
        ExpandableListView list = home.findViewById(R.id.family_overview_drawer_expandable_list);
        await(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2);
        while (shadowOf(home).getNextStartedActivity() != null) ;
        // The adapter builds the first child row of group 0 directly, without the list's layout,
        // and a click on that row must open the hub.
        list.getExpandableListAdapter().getChildView(0, 0, false, null, list).performClick();
        Intent hub = shadowOf(home).getNextStartedActivity();
        assertEquals(ProtectionSettingsActivity.class.getName(), hub.getComponent().getClassName());

        ProtectionSettingsActivity a = open(ProtectionSettingsActivity.class, hub);
        Intent time = tap(a, "Time limits");
        assertEquals(TimeLimitsSettingsActivity.class.getName(), time.getComponent().getClassName());
        // The hub passes on the child's id and type, plus a parcelable child record.
        assertEquals("2001", time.getStringExtra("profileId"));
        assertEquals(0, time.getIntExtra("mobileType", -1));
        assertNotNull(time.getParcelableExtra("com.poccadotapps.ixrania.CHILD_DATA"));
        assertEquals(ChatProtectionSettingsActivity.class.getName(), tap(a, "Chat protection").getComponent().getClassName());
        assertEquals(WebFilteringActivity.class.getName(), tap(a, "Web filtering").getComponent().getClassName());
        assertEquals("2001", tap(a, "Bypass code").getStringExtra("profileId"));
        Intent centre = tap(a, "Notification centre");
        assertEquals(NotificationCenterActivity.class.getName(), centre.getComponent().getClassName());
        assertEquals("Dana", centre.getStringExtra("childName"));
        Intent preset = tap(a, "Change preset");
        assertEquals(SettingsActivity.class.getName(), preset.getComponent().getClassName());
        assertEquals(92, preset.getIntExtra("refId", 0));
    }

    @Test
    public void theBypassRowShowsOnlyForMobileType0() {
        signIn();
        // Child 2002 with mobileType 1 gets no bypass row.
        ProtectionSettingsActivity a = open(ProtectionSettingsActivity.class, child("2002").putExtra("mobileType", 1));
        assertNull(find(a, "Bypass code"));
    }

    @Test
    public void chatProtectionRowsOpenWhatsappAndWordFiltering() {
        signIn();
        ChatProtectionSettingsActivity a = open(ChatProtectionSettingsActivity.class, child("2001"));
        Intent whatsapp = tap(a, "WhatsApp");
        assertEquals(WhatsappActivity.class.getName(), whatsapp.getComponent().getClassName());
        // The WhatsApp screen reads the keys profId and profName, not profileId and childName.
        assertEquals("2001", whatsapp.getStringExtra("profId"));
        assertEquals("Dana", whatsapp.getStringExtra("profName"));
        Intent words = tap(a, "Word filtering");
        assertEquals(WordFilteringActivity.class.getName(), words.getComponent().getClassName());
        assertEquals("2001", words.getStringExtra("profileId"));
    }

    // ---- web filtering ----

    WebFilteringActivity webFiltering() throws Exception {
        WebFilteringActivity a = open(WebFilteringActivity.class, child("2001"));
        // games.example is one of Dana's stored filters, so its row appearing means the list has
        // loaded.
        await(() -> find(a, "games.example") != null);
        return a;
    }

    void addSite(WebFilteringActivity a, String site, int button) throws Exception {
        a.findViewById(R.id.newWebFilteringFABButton).performClick();
        // The latest dialog is the add-site dialog the button just opened. The button id passed in
        // picks block or allow.
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.editText)).setText(site);
        d.findViewById(button).performClick();
        settle();
    }

    @Test
    public void aSiteIsAddedToTheBlockListAndDeleted() throws Exception {
        signIn();
        WebFilteringActivity a = webFiltering();
        assertNotNull(find(a, "school.example"));
        // Surrounding spaces and capitals must be stripped: the server's last filter is
        // chat.example, with urlBlockAction 0 from the block button.
        addSite(a, " Chat.Example ", R.id.blockWebButton);
        await(() -> find(a, "chat.example") != null);
        JsonArray filters = dana().getAsJsonArray("webFilters");
        // count is taken after the add, so the delete must leave count - 1.
        int count = filters.size();
        JsonObject added = filters.get(filters.size() - 1).getAsJsonObject();
        assertEquals("chat.example", added.get("url").getAsString());
        assertEquals(0, added.get("urlBlockAction").getAsInt());

        View row = find(a, "chat.example");
        ((View) row.getParent()).findViewById(R.id.webFilterDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.okDeleteWebButton).performClick();
        await(() -> find(a, "chat.example") == null);
        assertEquals(count - 1, dana().getAsJsonArray("webFilters").size());
    }

    @Test
    public void aMalformedOrListedSiteIsRefusedWithoutARequest() throws Exception {
        signIn();
        WebFilteringActivity a = webFiltering();
        int before = dana().getAsJsonArray("webFilters").size();
        // Each malformed name must be refused with the invalid-domain dialog. That dialog is
        // dismissed so the next check sees a fresh one.
        for (String bad : new String[]{"bad..example", ".example", "no spaces.example"}) {
            addSite(a, bad, R.id.blockWebButton);
            assertTrue(bad, dialogText().contains(a.getString(R.string.web_filtering_domain_invalid)));
            ShadowDialog.getLatestDialog().dismiss();
        }
        // GAMES.example differs only in case from a listed site, and it is refused as already
        // listed even with the allow button. The unchanged server list shows that none of the four
        // attempts sent a request.
        addSite(a, "GAMES.example", R.id.allowWebButton);
        assertTrue(dialogText().contains(a.getString(R.string.web_filtering_domain_already)));
        assertEquals(before, dana().getAsJsonArray("webFilters").size());
    }

    @Test
    public void aSiteCanBeAddedAfterTheListFailedToLoad() throws Exception {
        signIn();
        // With the server stopped, the first load fails and an error dialog shows. The screen must
        // still accept an add once a new StubServer with the same state is running and its base
        // URL is stored.
        server.stop();
        WebFilteringActivity a = open(WebFilteringActivity.class, child("2001"));
        await(() -> ShadowDialog.getLatestDialog() != null);
        server = StubServer.start(0, server.state());
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("server_base_url", server.baseUrl()).commit();
        addSite(a, "chat.example", R.id.blockWebButton);
        await(() -> find(a, "chat.example") != null);
    }

    // ---- word filtering ----

    WordFilteringActivity wordFiltering() throws Exception {
        // Marked shown before opening, unlike the tip-tour test below, so a save here stays on the
        // screen.
        IxraniaAccountManager.getInstance().setWordSeverityLevelQuickTipShown(true);
        WordFilteringActivity a = open(WordFilteringActivity.class, child("2001"));
        // An empty severity label means the load has not finished yet.
        await(() -> !((TextView) a.findViewById(R.id.textViewSeverityLevel)).getText().toString().isEmpty());
        return a;
    }

    @Test
    public void wordFilteringLoadsMovesAndSavesTheSensitivity() throws Exception {
        signIn();
        WordFilteringActivity a = wordFiltering();
        assertEquals("Medium", ((TextView) a.findViewById(R.id.textViewSeverityLevel)).getText().toString());
        ((SeekBar) a.findViewById(R.id.seekBar)).setProgress(2);
        assertEquals("High", ((TextView) a.findViewById(R.id.textViewSeverityLevel)).getText().toString());
        a.findViewById(R.id.buttonWordFilterSave).performClick();
        await(() -> dana().get("wordFilterSensitivity").getAsInt() == 1);

        WordFilteringActivity again = wordFiltering();
        // A fresh screen turns the stored code 1 back into position 2.
        assertEquals(2, ((SeekBar) again.findViewById(R.id.seekBar)).getProgress());
    }

    @Test
    public void seekbarPositionsMapToTheServersSensitivityCodes() throws Exception {
        signIn();
        WordFilteringActivity a = wordFiltering();
        // Maps position to code: 0 sends 2, 1 sends 0, 2 sends 1. This local array hides the
        // server field only by name; dana() still reads the field.
        int[] server = {2, 0, 1};
        for (int position = 0; position < 3; position++) {
            ((SeekBar) a.findViewById(R.id.seekBar)).setProgress(position);
            a.findViewById(R.id.buttonWordFilterSave).performClick();
            settle();
            assertEquals("position " + position, server[position], dana().get("wordFilterSensitivity").getAsInt());
        }
    }

    /** The word-filtering gauge measures its path through SampledPathMeasure. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theGaugePathMeasureCoversEveryContourAndAReusedPath() {
        // Two separate 10-unit contours, along y = 0 and y = 20, give a total length of 20 and a
        // bounds bottom of 20.
        Path path = new Path();
        path.moveTo(0, 0);
        path.lineTo(10, 0);
        path.moveTo(0, 20);
        path.lineTo(10, 20);
        SampledPathMeasure measure = new SampledPathMeasure();
        measure.setPath(path, false);
        assertEquals(20, measure.getBounds().bottom, 0.01);
        // (5, 20) lies 5 units into the second contour, so its distance is 10 + 5 = 15 within 1,
        // and the tail from 15 is the last 5 units.
        assertEquals(15, measure.findDistance(5, 20, 1), 1);
        assertEquals(5, new PathMeasure(measure.getTailPath(15), false).getLength(), 0.01);

        // Extending the second contour by 20 and passing the same Path object again must rebuild
        // the samples: 10 + 10 + 20 = 40.
        path.lineTo(10, 40);
        measure.setPath(path, false);
        assertEquals(40, measure.getLength(), 0.01);
    }

    @Test
    public void theFirstSaveEndsTheTipTourSoALaterSaveStaysOnTheScreen() throws Exception {
        signIn();
        // Without marking the tip as shown, the first save starts another screen to end the tour.
        // On the second screen a save must start nothing and must not finish it.
        WordFilteringActivity a = open(WordFilteringActivity.class, child("2001"));
        settle();
        a.findViewById(R.id.buttonWordFilterSave).performClick();
        await(() -> shadowOf(a).getNextStartedActivity() != null);

        WordFilteringActivity again = open(WordFilteringActivity.class, child("2001"));
        settle();
        again.findViewById(R.id.buttonWordFilterSave).performClick();
        settle();
        assertNull(shadowOf(again).getNextStartedActivity());
        assertFalse(again.isFinishing());
    }

    // ---- notification centre ----

    @Test
    public void notificationCentreSwitchesAGroupAndAnItemAndShowsThemAgain() throws Exception {
        signIn();
        NotificationCenterActivity a = open(NotificationCenterActivity.class, child("2001"));
        await(() -> find(a, "Search term used") != null);
        // Turning the Web group off sets category_status 0 on the server's first group.
        switchOf(a, "Web", R.id.groupNotificationSwitch).setChecked(false);
        await(() -> dana().getAsJsonArray("notificationCenter").get(0).getAsJsonObject().get("category_status").getAsInt() == 0);
        // Low battery is the second item of the second group.
        switchOf(a, "Low battery", R.id.childNotificationSwitch).setChecked(false);
        JsonObject location = dana().getAsJsonArray("notificationCenter").get(1).getAsJsonObject();
        await(() -> location.getAsJsonArray("notifications").get(1).getAsJsonObject().get("status").getAsInt() == 0);

        NotificationCenterActivity again = open(NotificationCenterActivity.class, child("2001"));
        await(() -> find(again, "Low battery") != null);
        // After reopening, the Web group's child Blocked site visited must also read off, while
        // Entered an unsafe zone in another group stays on.
        assertFalse(switchOf(again, "Web", R.id.groupNotificationSwitch).isChecked());
        assertFalse(switchOf(again, "Blocked site visited", R.id.childNotificationSwitch).isChecked());
        assertFalse(switchOf(again, "Low battery", R.id.childNotificationSwitch).isChecked());
        assertTrue(switchOf(again, "Entered an unsafe zone", R.id.childNotificationSwitch).isChecked());
    }

    static CompoundButton switchOf(Activity a, String title, int id) {
        // The switch is a sibling of the title in the same row. A missing title makes find return
        // null, and this then throws.
        return ((View) find(a, title).getParent()).findViewById(id);
    }

    // ---- bypass code ----

    @Test
    public void bypassShowsTheDecryptedCodeInThePinView() throws Exception {
        signIn();
        BypassActivity a = open(BypassActivity.class, new Intent().putExtra("profileId", "2001"));
        // Generating a code stores bypassCode on the server. Once things settle, the pin view must
        // show that same text and must not be empty.
        a.findViewById(R.id.generateCodeText).performClick();
        await(() -> dana().has("bypassCode"));
        settle();
        TextView pin = a.findViewById(R.id.pinview);
        assertEquals(dana().get("bypassCode").getAsString(), pin.getText().toString());
        assertFalse(pin.getText().toString().isEmpty());
    }
}
