/*
 * Robolectric tests open the parent's home screen, FamilyOverviewActivity, against the harness's
 * stub server. They check the child cards, the drawer, the account rows, refresh, family time, the
 * server's popups, the first-child dialog and the quick-tip tour. Tests change server.state() JSON
 * before or during a run, then await the matching UI or server state. Helpers find views by exact
 * text in the activity or in the latest dialog, count started screens by class, and tap the
 * QuickTipView overlay at window coordinates worked out from a target view.
 */
package com.ixrania.surfie;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixrania.surfie.activities.FamilyOverviewActivity;
import com.ixrania.surfie.activities.ProtectionSettingsActivity;
import com.ixrania.surfie.activities.SignInActivity;
import com.ixrania.surfie.dialogs.AllDevicesOfflineDialog;
import com.ixrania.surfie.dialogs.FirstChildAddedDialog;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.views.quicktipview.QuickTipView;
import com.poccadotapps.ixrania.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeScreenTest extends AppHarness {

    /** The view showing the text, or null. */
    static View find(View v, String text) {
        // Searches depth-first, parent before children, and returns the first TextView (Buttons
        // included) whose whole text equals text, case-sensitive. Because the loop condition
        // repeats the instanceof test, a leaf that is not a group ends the search at once.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    static View inDialog(String text) {
        // Looks only in the latest dialog Robolectric recorded, whether or not it is still
        // showing. Returns null when no dialog was made since the last ShadowDialog.reset().
        return ShadowDialog.getLatestDialog() == null ? null : find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    int started(Class<?> screen) {
        int n = 0;
        // Drains the whole queue of started intents, so a later call counts only starts made after
        // this one. Intents without a component are skipped rather than counted.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) n++;
        }
        return n;
    }

    static String text(FamilyOverviewActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int drawerChildren(FamilyOverviewActivity a) {
        // The drawer has one group per child, so the server's two children give 2.
        return ((ExpandableListView) a.findViewById(R.id.family_overview_drawer_expandable_list)).getExpandableListAdapter().getGroupCount();
    }

    @Test
    public void homeShowsCardsAndDrawerFromTheServer() throws Exception {
        signIn();
        FamilyOverviewActivity a = home();
        View cards = a.findViewById(R.id.family_overview_ListView);
        // Leo and Dana are the two children in the stub account, and both cards must render.
        await(() -> find(cards, "Leo") != null && find(cards, "Dana") != null);
        assertEquals(2, drawerChildren(a));
        assertEquals("Free trial", text(a, R.id.textViewsAccountTrialTitle));
        assertEquals("Georgia", text(a, R.id.textViewAccountCountry));
    }

    @Test
    public void withoutTheServerTheHomeShowsTheStoredChildren() throws Exception {
        signIn();
        FamilyOverviewActivity first = home();
        await(() -> find(first.findViewById(R.id.family_overview_ListView), "Leo") != null);
        // The first load has already run. Pointing the base URL at a port on localhost where
        // nothing listens means the second home screen cannot reach the server, so its cards and
        // drawer must come from what was stored.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("server_base_url", "http://localhost:1/").commit();
        FamilyOverviewActivity a = home();
        await(() -> find(a.findViewById(R.id.family_overview_ListView), "Leo") != null);
        assertEquals(2, drawerChildren(a));
    }

    @Test
    public void refreshShowsWhatChangedOnTheServer() throws Exception {
        signIn();
        FamilyOverviewActivity a = home();
        View cards = a.findViewById(R.id.family_overview_ListView);
        await(() -> find(cards, "Leo") != null);
        // Renames child 2002 on the server only. The same cards view must then show Leon after the
        // refresh item, so refresh has to fetch again rather than reuse the first load.
        server.state().child("2002").addProperty("name", "Leon");
        shadowOf(a).clickMenuItem(R.id.menu_family_overview_refresh);
        await(() -> find(cards, "Leon") != null);
    }

    @Test
    public void licenceNotActiveWithStaySignedInSendsTheUserBackToSignInOnce() throws Exception {
        signIn();
        IxraniaAccountManager.getInstance().setStaySignedIn(true);
        FamilyOverviewActivity a = home();
        // The licence is not active for this account, so with stay-signed-in the home screen
        // finishes itself. settle() lets any further start run before counting, so exactly one
        // SignInActivity start must be seen and the stored password must survive.
        await(a::isFinishing);
        settle();
        assertEquals(1, started(SignInActivity.class));
        assertEquals("secret1", IxraniaAccountManager.getInstance().getSignedPassword());
    }

    @Test
    public void familyTimeForAllDevicesThenOneChildBackOnline() throws Exception {
        signIn();
        FamilyOverviewActivity a = home();
        View cards = a.findViewById(R.id.family_overview_ListView);
        await(() -> find(cards, "Leo") != null);
        a.findViewById(R.id.family_time_Button).performClick();
        // The family-time button must raise AllDevicesOfflineDialog, and its Take offline button
        // sets familyTimeMode to 1 for both children on the server.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AllDevicesOfflineDialog);
        inDialog("Take offline").performClick();
        await(() -> server.state().child("2002").get("familyTimeMode").getAsInt() == 1
                && cards.findViewById(R.id.powerButton).isShown());
        assertEquals(1, server.state().child("2001").get("familyTimeMode").getAsInt());
        // findViewById returns the first power button in tree order, which is on child 2001's
        // card. Toggling it brings only that child back to 0, while 2002 stays at 1.
        cards.findViewById(R.id.powerButton).performClick();
        await(() -> server.state().child("2001").get("familyTimeMode").getAsInt() == 0);
        assertEquals(1, server.state().child("2002").get("familyTimeMode").getAsInt());
    }

    @Test
    public void familyTimeThatCannotReachTheServerFreesThePowerButton() throws Exception {
        signIn();
        FamilyOverviewActivity a = home();
        await(() -> find(a.findViewById(R.id.family_overview_ListView), "Leo") != null);
        // With the server gone the request fails, and the button must be enabled again with the
        // progress bar hidden instead of staying busy.
        server.stop();
        a.findViewById(R.id.family_time_Button).performClick();
        inDialog("Take offline").performClick();
        settle();
        assertTrue(a.findViewById(R.id.family_time_Button).isEnabled());
        assertFalse(a.findViewById(R.id.family_overview_progressbar).isShown());
    }

    @Test
    public void refusedFamilyTimeShowsTheServersPopup() throws Exception {
        // Mia is a copy of child 2001 with a new id, installStatus 0 and family time on, appended
        // as the third card at index 2.
        JsonObject mia = server.state().child("2001").deepCopy();
        mia.addProperty("profileId", "2003");
        mia.addProperty("name", "Mia");
        mia.addProperty("installStatus", 0);
        mia.addProperty("familyTimeMode", 1);
        server.state().accountByEmail("parent@example.com").getAsJsonArray("children").add(mia);
        signIn();
        FamilyOverviewActivity a = home();
        ViewGroup cards = a.findViewById(R.id.family_overview_ListView);
        await(() -> find(cards, "Mia") != null);
        cards.getChildAt(2).findViewById(R.id.powerButton).performClick();
        // The server refuses the toggle: its message shows in a dialog and Mia's familyTimeMode
        // stays 1.
        await(() -> inDialog("Protection is not installed on this child's device yet.") != null);
        assertEquals(1, server.state().child("2003").get("familyTimeMode").getAsInt());
    }

    @Test
    public void firstProtectedChildGetsTheDialogOnce() throws Exception {
        JsonArray children = server.state().accountByEmail("parent@example.com").getAsJsonArray("children");
        // Removing the second entry leaves Dana as the only child, which brings up the
        // first-protected-child dialog.
        children.remove(1);
        signIn();
        home();
        await(() -> inDialog("Well done! Dana is now protected.") != null);
        ShadowDialog.getLatestDialog().dismiss();
        // reset() clears the latest-dialog record, so a null afterwards means the second home
        // screen created no dialog at all.
        ShadowDialog.reset();
        home();
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** The tip on top of the window, drawn once so that it knows where its target is. */
    static QuickTipView tip(Activity a) {
        // The overlay is added last to the decor view, so only its last child is checked. The draw
        // pass into a decor-sized ARGB_8888 bitmap lets the tip work out where its target is
        // before it is tapped.
        ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
        View top = decor.getChildAt(decor.getChildCount() - 1);
        if (!(top instanceof QuickTipView)) return null;
        top.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        return (QuickTipView) top;
    }

    static void tap(QuickTipView tip, float x, float y) {
        // Sends only an ACTION_UP at (x, y) with no matching DOWN; downTime and eventTime are both
        // 0.
        tip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    static void tap(QuickTipView tip, View target) {
        int[] at = new int[2];
        target.getLocationInWindow(at);
        // Taps the target's centre in window coordinates: a 100 by 40 view at (20, 300) is tapped
        // at (70, 320).
        tap(tip, at[0] + target.getWidth() / 2f, at[1] + target.getHeight() / 2f);
    }

    @Test
    public void quickTipTourLeadsThroughTheDrawerToProtectionSettings() throws Exception {
        signIn();
        FamilyOverviewActivity a = home();
        await(() -> tip(a) != null);
        QuickTipView first = tip(a);
        // The first tip is answered by a tap 10 px from the left and 7 px below the top of the
        // content view, not on a looked-up view.
        tap(first, 10, a.findViewById(android.R.id.content).getTop() + 7);
        // A different QuickTipView instance on top means the tour has moved to its next step.
        await(() -> tip(a) != null && tip(a) != first);
        QuickTipView second = tip(a);
        tap(second, a.findViewById(R.id.drawer_family_overview_child_profiles_settings));
        await(() -> tip(a) != null && tip(a) != second);
        ExpandableListView list = a.findViewById(R.id.family_overview_drawer_expandable_list);
        // Tapping the first drawer group row on the third tip expands that group.
        tap(tip(a), list.getChildAt(0));
        await(() -> list.isGroupExpanded(0));
        // Advances the main looper clock by 600 ms before looking up the expanded child row by its
        // tag. Tapping that row must start ProtectionSettingsActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        tap(tip(a), list.findViewWithTag("Quick_Tip_Protection_Setting0"));
        assertEquals(ProtectionSettingsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
