/*
 * Drives the child dashboard the way a parent reaches it, against the stub server, and checks both
 * the screen and the server's stored state after each action. Every test either taps the child's
 * card on the home screen (open) or starts the dashboard directly with paid child data (openPaid).
 * Both paths first sign in and register a listener that records each request URL in sent, so
 * lastSent can read back the JSON a screen posted. Views are located by their visible text through
 * find, clicked on their nearest clickable ancestor, and each step is followed by settle so
 * pending requests are answered before the next assertion.
 */
package com.ixrania.surfie;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixrania.surfie.activities.ChildDashboardActivity;
import com.ixrania.surfie.activities.FamilyOverviewActivity;
import com.ixrania.surfie.activities.LocationHistoryActivity;
import com.ixrania.surfie.activities.SettingsActivity;
import com.ixrania.surfie.activities.WhatsappActivity;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.comm.enums.ChildContentScreen;
import com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity;
import com.ixrania.surfie.comm.responseentities.ChildSocialActivityResponseEntity;
import com.ixrania.surfie.dailyquota.DailyQuotaActivity;
import com.ixrania.surfie.flow.AppFlowManager;
import com.ixrania.surfie.fragments.tab.fragments.EmptyLocationFragment;
import com.ixrania.surfie.fragments.tab.fragments.SocialTabFragment;
import com.ixrania.surfie.utils.Entry;
import com.ixrania.surfie.utils.InternalStorage;
import com.ixrania.surfie.utils.IxraNiaApplication;
import com.ixrania.surfie.utils.cacheUtils;
import com.ixrania.surfie.views.basic.CustomTextView;
import com.ixrania.surfie.views.basic.TimeTextView;
import com.ixrania.surfie.views.mobile.MobileAppDialogView;
import com.ixrania.surfie.views.mobile.MobileAppView;
import com.ixrania.surfie.views.social.SocialView;
import com.ixrania.surfie.views.social.SocialViolationView;
import com.ixrania.surfie.views.social.StackedSocialViolations;
import com.poccadotapps.ixrania.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every test runs on a 2000dp-tall screen, so lists can lay out rows far down the page and find
 * can reach them as views.
 */
@Config(qualifiers = "h2000dp")
public class ChildDashboardTest extends AppHarness {

    /**
     * Set by open or openPaid; every lookup through shown searches this activity's window.
     */
    private ChildDashboardActivity dashboard;
    /**
     * URLs recorded by the listener in listen, oldest first; lastSent scans it from the end.
     */
    private final List<String> sent = new ArrayList<>();

    /** Signs in, taps the child's card on the home screen and opens the dashboard it starts (optionally on a tab). */
    private void open(String name, ChildContentScreen screen) throws Exception {
        listen();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the home screen skips loads in its first 2 s
        FamilyOverviewActivity home = Robolectric.buildActivity(FamilyOverviewActivity.class, new Intent()).setup().get();
        // Waits until the child's card carrying the name is actually shown, which needs the
        // children request to have been answered.
        await(() -> find(home.getWindow().getDecorView(), name) != null);
        while (shadowOf(home).getNextStartedActivity() != null) ;
        // Activities started earlier were drained by the loop just before, so the next started
        // activity read after this click is the one the card launched.
        click(find(home.getWindow().getDecorView(), name));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ChildDashboardActivity.class.getName(), intent.getComponent().getClassName());
        // The tab key goes into the very intent the card built, so the dashboard keeps the card's
        // child data and also opens on that tab.
        if (screen != null) intent.putExtra(AppFlowManager.EXTRA_CHILD_CONTENT_SCREEN, screen.key());
        dashboard = Robolectric.buildActivity(ChildDashboardActivity.class, intent).setup().get();
        settle();
    }

    /**
     * Signs in first, so every request the screens send carries a valid token for the example
     * parent.
     */
    private void listen() {
        signIn();
        // Only events numbered 0 are recorded, so each request appears once in sent even if the
        // queue reports further events for it.
        Communicator.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == 0) sent.add(request.getUrl());
        });
    }

    /**
     * Clicks a tab button by id, then waits so the tab's requests are answered before the caller
     * asserts.
     */
    private void tab(int id) throws Exception {
        dashboard.findViewById(id).performClick();
        settle();
    }

    /** The data of the last request sent to the method. */
    private JsonObject lastSent(String method) {
        // Scans from the newest URL, so repeated calls to the same method yield the latest
        // payload; returns null if the method was never called.
        for (int i = sent.size() - 1; i >= 0; i--) {
            String url = sent.get(i);
            // For a URL such as ".../GetChildSocialActivity.py?data={...}", the JSON starts six
            // characters after the index of "?data=", just past that marker.
            if (url.contains("/" + method + ".py?")) return JsonParser.parseString(url.substring(url.indexOf("?data=") + 6)).getAsJsonObject();
        }
        return null;
    }

    /**
     * Depth-first search for the first shown TextView whose text matches; a hidden view prunes its
     * whole subtree.
     */
    private static View find(View v, String text) {
        if (!v.isShown()) return null;
        // Newlines become spaces and the result is trimmed and compared ignoring case, so a
        // two-line label "Unknown adult\nUnknown adult" matches "Unknown adult Unknown adult".
        if (v instanceof TextView && ((TextView) v).getText().toString().replace('\n', ' ').trim().equalsIgnoreCase(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private View shown(String text) {
        return find(dashboard.getWindow().getDecorView(), text);
    }

    /**
     * Labels are often plain text inside a clickable row, so this climbs the parent chain to the
     * first clickable view; the view or some ancestor must be clickable.
     */
    private static void click(View v) {
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
    }

    /**
     * Fails with the missing text rather than a null pointer when the label is not on screen.
     */
    private void tap(String text) throws Exception {
        View v = shown(text);
        assertNotNull("not shown: " + text, v);
        click(v);
        settle();
    }

    /** Taps the confirming button of the dialog on top. */
    private void confirm() throws Exception {
        // Settles first so the dialog opened by the previous tap is already showing before it is
        // looked up.
        settle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.error_dialog_ok).performClick();
        settle();
    }

    /**
     * The stub server's stored record for child 2001 (Dana); tests read it after an action to see
     * what the server now holds.
     */
    private JsonObject dana() {
        return server.state().child("2001");
    }

    /**
     * Linear search returning the first element whose "id" matches, or null; every element needs
     * an "id" string.
     */
    private static JsonObject byId(JsonArray a, String id) {
        for (int i = 0; i < a.size(); i++) if (a.get(i).getAsJsonObject().get("id").getAsString().equals(id)) return a.get(i).getAsJsonObject();
        return null;
    }

    // ---- summary ----

    @Test
    public void cardOpensTheSummaryWhoseSectionsOpenTheirTabsAndScreens() throws Exception {
        // These values come from the stub server's summary data for Dana: usage time, a
        // percentage, the social alerts header, a top site and a top app.
        open("Dana", null);
        assertNotNull(shown("1 hour 35 minutes"));
        assertNotNull(shown("76%"));
        assertNotNull(shown("Social alerts"));
        assertNotNull(shown("news.example"));
        assertNotNull(shown("Video Tube"));

        // The daily quota row starts the quota screen for this profile and flags that it came from
        // the dashboard.
        click(dashboard.findViewById(R.id.daily_quota_linear_layout));
        Intent quota = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(DailyQuotaActivity.class.getName(), quota.getComponent().getClassName());
        assertEquals("2001", quota.getStringExtra("profileId"));
        assertTrue(quota.getBooleanExtra("isFromChildDashboard", false));

        // The blocked apps summary section switches to the mobile tab rather than starting a new
        // screen.
        tap("Blocked apps");
        assertTrue(dashboard.findViewById(R.id.child_dashboard_tab_mobile).isSelected());
        assertNotNull(shown("Top apps"));

        tab(R.id.child_dashboard_tab_summary);
        tap("High risk"); // a social alert opens the social tab on the alert's account
        SocialTabFragment social = (SocialTabFragment) dashboard.getSupportFragmentManager().findFragmentById(R.id.child_dashboard_fragment);
        assertEquals("fb-2001", social.getArguments().getString("socialUserId"));
        // The social tab's request is sent for the alert's account, not only opened with it as an
        // argument.
        assertEquals("fb-2001", lastSent("GetChildSocialActivity").get("socialUserId").getAsString());
    }

    @Test
    public void deactivatingBypassAsksThenEndsItForTheChild() throws Exception {
        open("Dana", null);
        // The first tap only asks; bypass stays on until the dialog is confirmed.
        tap("Deactivate bypass");
        assertEquals(1, dana().get("bypassMode").getAsInt());
        confirm();
        assertEquals(0, dana().get("bypassMode").getAsInt());
        // The progress bar is hidden again once the server's answer has been handled.
        assertEquals(View.GONE, dashboard.findViewById(R.id.child_dashboard_progressbar).getVisibility());
    }

    @Test
    public void installSocialTileOpensWhatsappForTheChild() throws Exception {
        open("Dana", null);
        // The unprotected social tile asks for confirmation before starting the WhatsApp setup
        // screen with the child's id and name.
        tap("Not protected");
        confirm();
        Intent whatsapp = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(WhatsappActivity.class.getName(), whatsapp.getComponent().getClassName());
        assertEquals("2001", whatsapp.getStringExtra("profId"));
        assertEquals("Dana", whatsapp.getStringExtra("profName"));
    }

    // ---- social ----

    @Test
    public void socialTabShowsAlertsSuspiciousContactsNewFriendsAndPopular() throws Exception {
        open("Dana", null);
        tab(R.id.child_dashboard_tab_social);
        assertNotNull(shown("Dana K."));
        assertNotNull(shown("High risk"));
        assertNotNull(shown("Unknown adult, 41"));
        assertNotNull(shown("New friends"));
        assertNotNull(shown("Mia"));
    }

    @Test
    public void approvingASuspiciousContactSendsItsIdAndRemovesIt() throws Exception {
        // Opens straight on the social tab through the tab key in the card's intent.
        open("Dana", ChildContentScreen.SOCIAL);
        tap("Approve");
        confirm();
        // The server marks contact c-9 approved, and the contact's row leaves the screen.
        assertEquals(1, byId(dana().getAsJsonObject("social").getAsJsonArray("contacts"), "c-9").get("approved").getAsInt());
        assertNull(shown("Unknown adult, 41"));
        JsonObject data = lastSent("SetSocialUserSettings");
        // The payload names the contact as predatorId, carries the app's language and sends status
        // 0.
        assertEquals("c-9", data.get("predatorId").getAsString());
        assertEquals(IxraNiaApplication.getLanguage(), data.get("language").getAsString());
        assertEquals(0, data.get("status").getAsInt());
    }

    @Test
    public void hidingAnAccountSendsHideForIt() throws Exception {
        open("Dana", ChildContentScreen.SOCIAL);
        // The account list is expanded first so that its Hide button is shown.
        tap("Show all");
        tap("Hide");
        JsonObject user = byId(dana().getAsJsonObject("social").getAsJsonArray("users"), "fb-2001");
        assertEquals(1, user.get("status").getAsInt());
        // After hiding, the account's button reads Show, so the same row can undo the hide.
        assertNotNull(shown("Show"));
    }

    @Test
    public void violationsMissingAGroupOrParticipantsStillShowAndOpen() throws Exception {
        open("Dana", ChildContentScreen.SOCIAL);
        // Builds the same request the app sends, with the example parent's token, to get the
        // server's social data without going through the screen.
        JsonObject data = new JsonObject();
        data.addProperty("token", server.state().tokenFor(server.state().accountByEmail("parent@example.com")));
        data.addProperty("profileId", "2001");
        JsonObject activity = server.answer("GetChildSocialActivity", data).getAsJsonObject("childSocialActivity");
        JsonArray group = activity.getAsJsonArray("violations").get(0).getAsJsonObject().getAsJsonArray("violations");
        // Three variants of the first violation: incoming gets an empty "to" list, unknown (a
        // copy) gets direction -1 and loses "from", and noParticipants loses participants
        // altogether.
        JsonObject incoming = group.get(0).getAsJsonObject(), unknown = incoming.deepCopy(), noParticipants = incoming.deepCopy();
        incoming.getAsJsonObject("participants").add("to", new JsonArray());
        unknown.addProperty("direction", -1);
        unknown.getAsJsonObject("participants").remove("from");
        noParticipants.remove("participants");
        group.add(unknown);
        group.add(noParticipants);
        // A null entry in the violations list as well, so the view must skip a group that is not
        // an object.
        activity.getAsJsonArray("violations").add(JsonNull.INSTANCE);
        // Climbs from the alert label to the SocialView that owns it, so the altered data can be
        // handed to that view directly.
        View view = shown("High risk");
        while (!(view instanceof SocialView)) view = (View) view.getParent();
        ((SocialView) view).setData(cacheUtils.getGsonObject().fromJson(activity, ChildSocialActivityResponseEntity.class));
        settle();
        // The line for a violation with no participants reads as the label repeated over two
        // lines, joined here by find into one string.
        assertNotNull(shown("Unknown adult Unknown adult"));
        tap("High risk");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Depth-first search returning the first view of the type, the starting view included, or
     * null.
     */
    private static <V extends View> V inside(View v, Class<V> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V found = inside(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Sends one touch event at horizontal position x and fixed height 50, with down time and event
     * time both now.
     */
    private static void touch(View v, int action, float x) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 50, 0));
    }

    /**
     * Returns the last SocialViolationView child, which is drawn above the others and so is the
     * card in front.
     */
    private static View topCard(ViewGroup stack) {
        View top = null;
        for (int i = 0; i < stack.getChildCount(); i++) if (stack.getChildAt(i) instanceof SocialViolationView) top = stack.getChildAt(i);
        return top;
    }

    @Test
    public void theAlertDeckShadesItsVisibleCardsAndALongDragSendsTheFrontOneBack() throws Exception {
        // Eleven copies with ids v-2 to v-12 make a twelve-card deck in the stub server before the
        // dashboard loads.
        JsonArray violations = dana().getAsJsonObject("social").getAsJsonArray("violations");
        for (int i = 2; i <= 12; i++) {
            JsonObject copy = violations.get(0).getAsJsonObject().deepCopy();
            copy.addProperty("id", "v-" + i);
            violations.add(copy);
        }
        open("Dana", ChildContentScreen.SOCIAL);
        tap("High risk");
        StackedSocialViolations stack = inside(ShadowDialog.getLatestDialog().getWindow().getDecorView(), StackedSocialViolations.class);
        SocialViolationView front = (SocialViolationView) topCard(stack);
        // Only the front card is fully opaque; alpha 1 marks it as the front.
        assertEquals(1f, front.getAlpha(), 0.001f);

        // dragged left past its width, then back near the start, so no late move asks for the exit
        View scroll = front.findViewById(R.id.profanity_scroll);
        // The drag is measured from where the card started, since its translation may not be zero
        // at rest.
        float start = front.getTranslationX();
        touch(scroll, MotionEvent.ACTION_DOWN, 300);
        while (start - front.getTranslationX() <= front.getCardWidth()) touch(scroll, MotionEvent.ACTION_MOVE, 100);
        for (int i = 0; i < 3; i++) touch(scroll, MotionEvent.ACTION_MOVE, 299);
        touch(scroll, MotionEvent.ACTION_UP, 299);
        // Two seconds of clock let the release animation finish, after which a different card is
        // in front.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotSame(front, topCard(stack));

        ArrayList<SocialViolationView> cards = new ArrayList<>();
        // Replacing the deck with two new cards must leave exactly those two as the stack's
        // children.
        cards.add(new SocialViolationView(dashboard, true, stack, true, true));
        cards.add(new SocialViolationView(dashboard, true, stack, true, true));
        stack.setCards(cards);
        assertEquals(2, stack.getChildCount());
    }

    /**
     * Native graphics mode measures text for real, so the cut to an ellipsis can happen.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aChatNameTooLongAtTheSmallestSizeIsCutWithAnEllipsis() {
        // At 60 px the sentence cannot fit a 200 by 20 px box, so laying it out must cut it while
        // keeping its start.
        CustomTextView name = new CustomTextView(app, true);
        name.setTextSize(TypedValue.COMPLEX_UNIT_PX, 60);
        name.setText("Unknown adult from the chat group of the school");
        name.setLayoutParams(new ViewGroup.LayoutParams(200, 20));
        name.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY));
        name.layout(0, 0, 200, 20);
        String shown = name.getText().toString();
        assertTrue(shown, shown.startsWith("Unknown adult") && shown.endsWith("..."));
    }

    // ---- mobile ----

    @Test
    public void mobileTabShowsAppsAndAnUnpaidChildsRowShowsTheUpgradePopup() throws Exception {
        // Dana as reached from the home card is an unpaid child in the stub data, unlike the child
        // built in openPaid.
        open("Dana", null);
        tab(R.id.child_dashboard_tab_mobile);
        assertNotNull(shown("Blocked attempts"));
        assertNotNull(shown("Block Builder"));
        assertNotNull(shown("App usage"));
        tap("Video Tube");
        // No screen is started for the app row; the upgrade popup is shown instead.
        assertNull(shadowOf(dashboard.getApplication()).getNextStartedActivity());
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Upgrade needed"));
    }

    @Test
    public void usageJustUnderAnHourReadsAsOneHour() {
        TimeTextView usage = new TimeTextView(app);
        // 3590 seconds is 59 minutes 50 seconds, and the view is expected to show it as one hour
        // with zero minutes.
        usage.setTimeNumberFormat(3590);
        assertEquals("1 hours:00 minutes", usage.getText().toString());
    }

    /** Opens a paid child's dashboard directly: the home screen may still show a card from the last test's table. */
    private void openPaid(ChildContentScreen screen) throws Exception {
        listen();
        // showUpgrade 0 marks the child as paid, which lets app rows open their settings instead
        // of the upgrade popup.
        ChildDataResponseEntity paid = cacheUtils.getGsonObject().fromJson(
                "{\"profileId\":\"2001\",\"name\":\"Dana\",\"showUpgrade\":0}", ChildDataResponseEntity.class);
        dashboard = Robolectric.buildActivity(ChildDashboardActivity.class, new Intent()
                .putExtra(AppFlowManager.EXTRA_CHILD_DATA, paid)
                .putExtra(AppFlowManager.EXTRA_CHILD_CONTENT_SCREEN, screen.key())).setup().get();
        settle();
    }

    @Test
    public void aBrokenCachedMobileTabGivesWayToTheServersApps() throws Exception {
        // A corrupt cache entry under the mobile activity key for profile 2001, written before the
        // dashboard opens, so the tab reads it first.
        InternalStorage.writeObject(app, "getChildMobileActivity2001", new Entry("{broken"));
        openPaid(ChildContentScreen.MOBILE);
        assertNotNull(shown("Block Builder"));
    }

    @Test
    public void aPaidChildsAppMoreIconOpensThatAppsSettings() throws Exception {
        openPaid(ChildContentScreen.MOBILE);
        View row = shown("Video Tube");
        while (!(row instanceof MobileAppView)) row = (View) row.getParent();
        row.findViewById(R.id.imageViewMoreHoriz).performClick();
        Intent settings = shadowOf(dashboard.getApplication()).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // The settings screen receives the app's id 11 and the child's profile, and is limited to
        // time settings.
        assertEquals("11", settings.getStringExtra("appId"));
        assertEquals("2001", settings.getStringExtra("profileId"));
        assertTrue(settings.getBooleanExtra("timeOnly", false));
    }

    @Test
    public void blockingAnAppInItsDetailsBlocksThatAppOnly() throws Exception {
        openPaid(ChildContentScreen.MOBILE);
        tap("Block Builder");
        // the deck shows every listed app's card; the first app's card lies in front
        View card = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Video Tube");
        while (!(card instanceof MobileAppDialogView)) card = (View) card.getParent();
        // The block button must be visible on the front card before it is clicked.
        View block = card.findViewById(R.id.block_button);
        assertTrue(block.isShown());
        block.performClick();
        settle();
        JsonArray apps = dana().getAsJsonArray("apps");
        // Only app 11's action changes to 1; app 12 stays at 0, and the deck dialog remains open.
        assertEquals(1, byId(apps, "11").get("action").getAsInt());
        assertEquals(0, byId(apps, "12").get("action").getAsInt());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    // ---- web ----

    @Test
    public void webTabNamedByAPushShowsTheSitesAndTheirAlerts() throws Exception {
        // Opening with the web tab key selects that tab straight away, and its sites and attempt
        // counts are shown.
        open("Dana", ChildContentScreen.WEB);
        assertTrue(dashboard.findViewById(R.id.child_dashboard_tab_web).isSelected());
        assertNotNull(shown("news.example"));
        assertNotNull(shown("3 attempts"));
    }

    // ---- location ----

    @Test
    public void locationTabShowsTheLastPlaceWhoseMapOpensTheHistory() throws Exception {
        open("Dana", null);
        tab(R.id.child_dashboard_tab_location);
        TextView place = dashboard.findViewById(R.id.child_dashboard_location_place);
        // The place text begins with the last location's name; anything after it is not checked.
        assertTrue(place.getText().toString().startsWith("Home"));
        dashboard.findViewById(R.id.child_dashboard_location_open).performClick();
        Intent history = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(LocationHistoryActivity.class.getName(), history.getComponent().getClassName());
        // The history screen receives the child's data and a map width extra.
        assertNotNull(history.getParcelableExtra(AppFlowManager.EXTRA_CHILD_DATA));
        assertTrue(history.hasExtra("com.poccadotapps.ixrania.map.intent.WIDTH"));
    }

    @Test
    public void locationTabWithoutPlacesShowsTheEmptyFragment() throws Exception {
        // Clears the first device's locations on the server before opening, so the location tab
        // has no place to show.
        dana().getAsJsonArray("devices").get(0).getAsJsonObject().add("locations", new JsonArray());
        open("Dana", ChildContentScreen.LOCATION);
        assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.child_dashboard_fragment) instanceof EmptyLocationFragment);
    }
}

