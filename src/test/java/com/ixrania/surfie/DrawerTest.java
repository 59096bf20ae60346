/*
 * Opens the home screen as the signed-in example parent and checks what each drawer row does: the
 * dialogs it shows, the screens it starts and the changes the stub server records. openHome must
 * run first, since it signs in, builds the screen and drains the activities started during setup.
 * tap clicks a row, waits for requests to finish and returns the next started intent, and the
 * dialog helpers read and confirm the shared message dialog. Child rows are made through the
 * drawer's list adapter, and several tests read the server's stored account afterwards to check
 * the result.
 */
package com.ixrania.surfie;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixrania.surfie.activities.DeviceListActivity;
import com.ixrania.surfie.activities.FamilyOverviewActivity;
import com.ixrania.surfie.activities.FeedbackActivity;
import com.ixrania.surfie.activities.PurchaseScreen;
import com.ixrania.surfie.activities.SignInActivity;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.poccadotapps.ixrania.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's drawer rows and the screens they open. */
public class DrawerTest extends AppHarness {
    FamilyOverviewActivity home;

    /**
     * Signs in before building the home screen, so its first loads carry a valid token.
     */
    void openHome() throws Exception {
        signIn();
        home = home();
        // the notification permission request
        while (shadowOf(home).getNextStartedActivity() != null) shadowOf(home).getNextStartedActivityForResult();
    }

    /**
     * Returns null when the row started no activity.
     */
    Intent tap(int row) throws Exception {
        home.findViewById(row).performClick();
        settle();
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Share rows start a chooser; the shared text sits in the intent wrapped inside it.
     */
    String shared(int row) throws Exception {
        return tap(row).<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
    }

    /**
     * Null when no dialog has been shown or the latest one has no message view.
     */
    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView message = d == null ? null : d.findViewById(R.id.error_dialog_message);
        return message == null ? null : message.getText().toString();
    }

    static void tapYes() {
        ShadowDialog.getLatestDialog().findViewById(R.id.error_dialog_ok).performClick();
    }

    /** A child's action row (2 change settings, 4 delete profile) as the drawer's list makes it. */
    void tapChildAction(int child, int action) throws Exception {
        ExpandableListView list = home.findViewById(R.id.family_overview_drawer_expandable_list);
        // The row is made by the adapter with no recycled view and clicked directly, without being
        // part of the list on screen.
        list.getExpandableListAdapter().getChildView(child, action, false, null, list).performClick();
        settle();
    }

    @Test
    public void signOutAsksFirstThenReturnsToSignIn() throws Exception {
        openHome();
        // Set to true first, so its reset to false by signing out can be seen.
        IxraniaAccountManager.getInstance().setStaySignedIn(true);
        tap(R.id.drawer_family_overview_sign_out);
        assertEquals("Sign out?", dialogText());
        tapYes();
        assertTrue(home.isFinishing());
        assertFalse(IxraniaAccountManager.getInstance().getStaySignedIn());
        assertEquals(SignInActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareSendsTheServersLinksAndTheLongLinkWithoutTheServer() throws Exception {
        openHome();
        assertTrue(shared(R.id.drawer_family_overview_share_with_friend).endsWith("https://share.example/s/s1"));
        assertTrue(shared(R.id.drawer_family_overview_share_with_spouse).endsWith("https://share.example/join/1001"));
        // With the server stopped, the friend link falls back to the app's own string resource.
        server.stop();
        assertTrue(shared(R.id.drawer_family_overview_share_with_friend).endsWith(app.getString(R.string.link_share_company_with_friend)));
    }

    @Test
    public void feedbackIsSentWhenItsScreenReturnsWithARating() throws Exception {
        openHome();
        home.findViewById(R.id.drawer_family_overview_feedback).performClick();
        ShadowActivity.IntentForResult r = shadowOf(home).getNextStartedActivityForResult();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, r.intent).setup().get();
        ((TextView) feedback.findViewById(R.id.feedbackText)).setText("Very useful");
        feedback.findViewById(R.id.feedbackSend).performClick();
        // Sending without a rating keeps the feedback screen open.
        assertFalse(feedback.isFinishing());
        ((RatingBar) feedback.findViewById(R.id.feedbackRatingBar)).setRating(4);
        feedback.findViewById(R.id.feedbackSend).performClick();
        // Hands the feedback screen's result back to home, which is what sends the review to the
        // server.
        shadowOf(home).receiveResult(r.intent, shadowOf(feedback).getResultCode(), shadowOf(feedback).getResultIntent());
        JsonObject account = server.state().accountByEmail("parent@example.com");
        await(() -> account.has("reviews"));
        JsonObject review = account.getAsJsonArray("reviews").get(0).getAsJsonObject();
        assertEquals("Very useful", review.get("text").getAsString());
        assertEquals(4, review.get("stars").getAsInt());
        assertEquals("parent@example.com", review.get("email").getAsString());
    }

    @Test
    public void deviceListDeactivatesAChildsDevice() throws Exception {
        openHome();
        DeviceListActivity devices = Robolectric.buildActivity(DeviceListActivity.class,
                tap(R.id.drawer_family_overview_deactivate_devices)).setup().get();
        ListView list = devices.findViewById(R.id.deviceList);
        // Position 1 is Leo's tablet; the confirming dialog names the device.
        list.performItemClick(null, 1, 1);
        assertEquals("Deactivate Leo's tablet? It will no longer be protected.", dialogText());
        tapYes();
        // After confirmation the list shrinks to one device and child 2002 has no devices left on
        // the server.
        await(() -> list.getCount() == 1);
        assertEquals(0, server.state().child("2002").getAsJsonArray("devices").size());
    }

    @Test
    public void purchaseAnswersUnpaidAndTheLicenceStays() throws Exception {
        openHome();
        PurchaseScreen screen = Robolectric.buildActivity(PurchaseScreen.class,
                tap(R.id.drawer_family_overview_purchase_drawer)).setup().get();
        screen.findViewById(R.id.purchaseBuy).performClick();
        assertEquals("Please choose a plan.", ShadowToast.getTextOfLatestToast());
        // the second plan, after the five licence lines
        ((ViewGroup) screen.findViewById(R.id.purchaseList)).getChildAt(6).performClick();
        screen.findViewById(R.id.purchaseBuy).performClick();
        assertEquals("The purchase could not be completed. Your licence has not changed.", dialogText());
        // The failed purchase leaves the account's licence status at 2.
        assertEquals(2, server.state().accountByEmail("parent@example.com").getAsJsonObject("licence").get("status").getAsInt());
    }

    @Test
    public void deleteProfileRemovesTheChildAndAGoneChildShowsTheServersError() throws Exception {
        openHome();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Action 4 on the second child deletes child 2002.
        tapChildAction(1, 4);
        ExpandableListView list = home.findViewById(R.id.family_overview_drawer_expandable_list);
        await(() -> server.state().child("2002") == null && list.getExpandableListAdapter().getGroupCount() == 1);
        // Drops the first child from the account on the server only, so the next delete names a
        // profile the server no longer has.
        server.state().accountByEmail("parent@example.com").getAsJsonArray("children").remove(0);
        tapChildAction(0, 4);
        await(() -> "The child profile is invalid.".equals(dialogText()));
    }

    @Test
    public void linkRowsOpenThePortalSupportAndPrivacyPagesAndAboutShowsTheVersion() throws Exception {
        openHome();
        // Action 2 on the first child opens the portal page with the parent's email in the link.
        tapChildAction(0, 2);
        assertEquals("https://example.com/portal?src=app&e=parent@example.com", shadowOf(home).getNextStartedActivity().getDataString());
        assertEquals(Intent.ACTION_VIEW, tap(R.id.drawer_family_overview_contact_support).getAction());
        assertEquals(app.getString(R.string.link_privacy_policy), tap(R.id.drawer_family_overview_privacy_terms).getDataString());
        tap(R.id.drawer_family_overview_about);
        assertTrue(dialogText().startsWith("Version 1.0"));
    }
}
