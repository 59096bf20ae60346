/*
 * Robolectric tests follow push messages from arrival to screen. FirebaseMessagingReceiver is
 * built as a service and fed RemoteMessages, rows land in the notifications table through
 * NotificationDbHelper, and a status-bar notification is posted. Taps route through
 * LauncherActivity and the home screen to a ChildDashboardActivity tab or to
 * NotificationsActivity. Other tests cover the list's swipe delete, undo and clear all, the alert
 * icons on child cards, and sending the push token to the server, including its repeat. The table
 * is emptied before each test so row counts start at zero.
 */
package com.ixrania.surfie;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixrania.surfie.activities.ChildDashboardActivity;
import com.ixrania.surfie.activities.FamilyOverviewActivity;
import com.ixrania.surfie.activities.LauncherActivity;
import com.ixrania.surfie.activities.NotificationsActivity;
import com.ixrania.surfie.activities.SignInActivity;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.comm.enums.ChildContentScreen;
import com.ixrania.surfie.comm.enums.ErrorCodes;
import com.ixrania.surfie.db.NotificationDbHelper;
import com.ixrania.surfie.enums.NotificationActions;
import com.ixrania.surfie.flow.AppFlowManager;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.messaging.FirebaseMessagingReceiver;
import com.ixrania.surfie.views.NotificationDeleteDialog;
import com.poccadotapps.ixrania.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushNotificationsTest extends AppHarness {
    static final String TABLE = "notifications_received_v3";

    @Before
    public void emptyTable() {
        NotificationDbHelper.getInstance(app).getDatabase().delete(TABLE, null, null);
    }

    FirebaseMessagingReceiver receiver() {
        // Builds a new receiver for each call, with onCreate already run.
        return Robolectric.buildService(FirebaseMessagingReceiver.class).create().get();
    }

    void push(String message) {
        // The push carries only a message data entry. Which child and item it names comes from the
        // receiver and the server's details, and the assertions check that.
        receiver().onMessageReceived(new RemoteMessage.Builder("stand-in@fcm").addData("message", message).build());
    }

    long rows(String where) {
        // A null where counts every row; the where text goes to SQL as written.
        return DatabaseUtils.queryNumEntries(NotificationDbHelper.getInstance(app).getDatabase(), TABLE, where);
    }

    Notification statusBar() {
        // Returns the notification posted with id 3, or null if there is none.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(3);
    }

    /** Opens the home screen; the clock first leaves the 2 s window in which it drops a children request. */
    ActivityController<FamilyOverviewActivity> home(Intent intent) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ActivityController<FamilyOverviewActivity> c = Robolectric.buildActivity(FamilyOverviewActivity.class, intent).setup();
        ListView cards = c.get().findViewById(R.id.family_overview_ListView);
        // Two cards mean the children request was answered.
        await(() -> cards.getChildCount() == 2);
        return c;
    }

    /** The next start of the given screen, skipping others. */
    Intent started(Class<?> screen) {
        // Discards other starts before the first match; later starts stay queued for the next
        // call.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) return i;
        }
        return null;
    }

    static List<String> messages(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.notifications_list_item_message_text)).getText().toString());
        }
        return out;
    }

    static boolean alertShown(ListView cards, int position) {
        // isShown is true only if the icon and all its ancestors are visible and attached.
        return cards.getChildAt(position).findViewById(R.id.family_overview_card_alerts_ImageView).isShown();
    }

    static void swipe(View row, float dx) {
        // Sends DOWN at (10, 10), then MOVE and UP at 10 + dx over 100 ms. A dx of -400 drags left
        // to x = -390; a positive dx drags right.
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10 + dx, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10 + dx, 10, 0));
    }

    @Test
    public void aPushIsStoredShownAndItsTapOpensTheChildsTab() throws Exception {
        signIn();
        ActivityController<FamilyOverviewActivity> home = home(null);
        ListView cards = home.get().findViewById(R.id.family_overview_ListView);
        // There is no alert mark before any push, so the mark checked below must come from the
        // push.
        assertFalse(alertShown(cards, 0));

        push("x#116#1");
        await(() -> statusBar() != null && alertShown(cards, 0));
        assertEquals("Dana entered an unsafe zone", statusBar().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // One unread row is stored for child 2001.
        assertEquals(1, rows("profile = '2001' AND is_read = 0"));

        // Replays the notification's content intent into LauncherActivity, which must restart the
        // home screen with it.
        Robolectric.buildActivity(LauncherActivity.class, shadowOf(statusBar().contentIntent).getSavedIntent()).setup();
        settle();
        Intent again = started(FamilyOverviewActivity.class);
        assertNotNull(again);
        // The old home is destroyed first, so only the new one, built from the relayed intent,
        // opens the child's location tab.
        home.pause().stop().destroy();
        home(again);
        Intent tab = started(ChildDashboardActivity.class);
        assertEquals(ChildContentScreen.LOCATION.key(), tab.getIntExtra(AppFlowManager.EXTRA_CHILD_CONTENT_SCREEN, -1));
    }

    @Test
    public void aWebScreenActionOpensOnlyTheWebTab() throws Exception {
        signIn();
        home(new Intent(app, FamilyOverviewActivity.class)
                .putExtra("com.poccadotapps.ixrania.notification.action.NEW_NOTIFICATION_ACTION", NotificationActions.ACTION_DISPLAY_WEB_SCREEN.key())
                .putExtra("com.poccadotapps.ixrania.notification.action.NEW_NOTIFICATION_CHILD_PROFILE_ID", "2001"));
        Intent tab = started(ChildDashboardActivity.class);
        assertEquals(ChildContentScreen.WEB.key(), tab.getIntExtra(AppFlowManager.EXTRA_CHILD_CONTENT_SCREEN, -1));
        // The tab opens once, and no second dashboard start is queued.
        assertNull(started(ChildDashboardActivity.class));
    }

    @Test
    public void anOpenDetailsPushOpensTheNotificationsList() throws Exception {
        signIn();
        Intent tapped = new Intent(app, FamilyOverviewActivity.class)
                .putExtra("com.poccadotapps.ixrania.notification.action.NEW_NOTIFICATION_ACTION", NotificationActions.ACTION_OPEN_DETAILS.key());
        home(tapped);
        // The list start is expected only after the main looper clock moves on one more second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(started(NotificationsActivity.class));
    }

    @Test
    public void aPushWhoseDetailsRequestFailsShowsTheErrorAndStoresNothing() throws Exception {
        signIn();
        push("x#116#9");
        await(() -> statusBar() != null);
        // When the details request fails, the status bar shows the general error text and nothing
        // is stored.
        assertEquals(ErrorCodes.GENERAL_ERROR.getString(app), statusBar().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(0, rows(null));
    }

    String registrationKey() {
        for (JsonElement d : server.state().accountByEmail("parent@example.com").getAsJsonArray("devices")) {
            JsonObject device = d.getAsJsonObject();
            if (device.has("registrationKey")) return device.get("registrationKey").getAsString();
        }
        return null;
    }

    @Test
    public void thePushTokenIsSentAfterSignInAndWhenItChanges() throws Exception {
        receiver().onNewToken("token-1");
        settle();
        // A token that arrives before sign-in is not sent. Sign-in sends it, and a later token
        // replaces it.
        assertEquals(null, registrationKey());

        SignInActivity a = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((TextView) a.findViewById(R.id.signInEmail)).setText("parent@example.com");
        ((TextView) a.findViewById(R.id.signInPassword)).setText("secret1");
        a.findViewById(R.id.signInButton).performClick();
        await(() -> "token-1".equals(registrationKey()));

        receiver().onNewToken("token-2");
        await(() -> "token-2".equals(registrationKey()));
    }

    @Test
    public void aRefusedPushTokenIsSentAgainThirtySecondsLaterWithoutHoldingTheMainThread() throws Exception {
        signIn();
        IxraniaAccountManager.getInstance().setAccountId("999"); // not the signed-in account: refused
        List<String> sent = new CopyOnWriteArrayList<>();
        // Records the SetDeviceRegistrationKey request events the filter accepts, in a
        // CopyOnWriteArrayList so the test thread can read it while the queue adds to it.
        Communicator.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == 0 && request.getUrl().contains("SetDeviceRegistrationKey")) sent.add(request.getUrl());
        });
        receiver().onNewToken("token-1");
        await(() -> sent.size() >= 1);
        // Idling only advances the looper clock. At 29 s, plus a real 300 ms and a settle, the
        // refused token must still have gone out once. At 31 s the second send must follow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        Thread.sleep(300);
        settle();
        assertEquals(1, sent.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> sent.size() == 2);
    }

    @Test
    public void theListShowsTitlesAndATapOpensTheTabAndMarksTheRowRead() throws Exception {
        // Child 2001's first stored notification gets an empty body and type -1, and the list must
        // still show its title.
        JsonObject unsafeZone = server.state().child("2001").getAsJsonArray("notifications").get(0).getAsJsonObject();
        unsafeZone.addProperty("body", "");
        unsafeZone.getAsJsonObject("data").addProperty("type", -1);
        signIn();
        ActivityController<FamilyOverviewActivity> home = home(null);
        push("x#116#1");
        push("x#0#2");
        // Both pushes are for Dana: an unsafe zone and a blocked site.
        await(() -> rows(null) == 2);

        shadowOf(home.get()).clickMenuItem(R.id.menu_family_overview_alarm);
        NotificationsActivity list = Robolectric.buildActivity(NotificationsActivity.class, started(NotificationsActivity.class)).setup().get();
        ListView rows = list.findViewById(R.id.notifications_activity_listView);
        TextView badge = list.findViewById(R.id.notifications_new_notifications_number_FontedTextView);
        // The badge counts unread rows with a plural: 2 new notifications, then 1 new notification
        // after one tap.
        await(() -> rows.getChildCount() == 2 && badge.getText().toString().equals("2 new notifications"));
        assertEquals(Arrays.asList("Dana entered an unsafe zone", "Dana tried to open games.example"), messages(rows));

        // Tapping a row marks it read in the table and opens that child's location tab.
        rows.getChildAt(0).performClick();
        await(() -> rows("is_read = 0") == 1 && badge.getText().toString().equals("1 new notification"));
        Intent tab = started(ChildDashboardActivity.class);
        assertEquals(ChildContentScreen.LOCATION.key(), tab.getIntExtra(AppFlowManager.EXTRA_CHILD_CONTENT_SCREEN, -1));
    }

    @Test
    public void aSwipeDeletesARowAndUndoBringsItBack() throws Exception {
        signIn();
        push("x#116#1");
        push("x#0#2");
        await(() -> rows(null) == 2);
        NotificationsActivity list = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.notifications_activity_listView);
        await(() -> rows.getChildCount() == 2);

        // A 200 px swipe to the right must delete nothing. A 400 px swipe to the left then deletes
        // the first row from both the table and the list.
        swipe(rows.getChildAt(0), 200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, rows(null));
        swipe(rows.getChildAt(0), -400);
        await(() -> rows(null) == 1 && rows.getChildCount() == 1);
        assertEquals(Arrays.asList("Dana tried to open games.example"), messages(rows));

        // Undo puts the row back in its old place above the other.
        list.findViewById(R.id.notifications_dialog_undo_FontedTextView).performClick();
        await(() -> rows.getChildCount() == 2);
        assertEquals(Arrays.asList("Dana entered an unsafe zone", "Dana tried to open games.example"), messages(rows));
    }

    @Test
    public void aSecondDeleteKeepsTheUndoBarUpForItsFullTime() throws Exception {
        signIn();
        NotificationsActivity list = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        NotificationDeleteDialog bar = list.findViewById(R.id.notifications_activity_delete_dialog);
        // The bar is shown at 0 s and again at 3 s. It is still opaque at 6 s and hidden by 9 s,
        // so the second show starts its time again instead of keeping the first show's deadline.
        bar.showDialog(0, 0, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        bar.showDialog(0, 0, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1f, bar.getAlpha(), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0f, bar.getAlpha(), 0);
    }

    @Test
    public void aCardsAlertIconListsThatChildAndClearAllRemovesOnlyItsMark() throws Exception {
        signIn();
        push("x#116#1");
        // The second push belongs to child 2002, as the count after clear all shows, so both cards
        // carry a mark.
        push("x#1018#3");
        await(() -> rows(null) == 2);
        ActivityController<FamilyOverviewActivity> home = home(null);
        ListView cards = home.get().findViewById(R.id.family_overview_ListView);
        assertTrue(alertShown(cards, 0) && alertShown(cards, 1));

        // Dana's alert icon opens the list for her only, so it shows one row.
        cards.getChildAt(0).findViewById(R.id.family_overview_card_alerts_ImageView).performClick();
        Intent forDana = started(NotificationsActivity.class);
        // Home is paused while the list is open and resumed afterwards so its cards refresh; only
        // Dana's mark goes.
        home.pause();
        NotificationsActivity list = Robolectric.buildActivity(NotificationsActivity.class, forDana).setup().get();
        ListView rows = list.findViewById(R.id.notifications_activity_listView);
        await(() -> rows.getChildCount() == 1);
        list.findViewById(R.id.notifications_clear_all_FontedTextView).performClick();
        await(() -> rows.getChildCount() == 0);
        assertEquals(1, rows("profile = '2002'"));

        home.resume();
        await(() -> !alertShown(cards, 0));
        assertTrue(alertShown(cards, 1));
    }
}
