/*
 * Robolectric tests of adding and editing children, driving the real activities and checking both
 * the server's JSON state and the home screen's cards. started scans the intents an activity
 * launched until it finds one request code. fill enters name, gender and birth year and taps Next.
 * drawerRow clicks a child's row in the home drawer. cardNames joins the card names in view order.
 * newAccount empties the parent's children, so the screens act as for an account without any.
 */
package com.ixrania.surfie;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixrania.surfie.activities.AddChildActivity;
import com.ixrania.surfie.activities.FamilyOverviewActivity;
import com.ixrania.surfie.activities.PreAddChildActivity;
import com.ixrania.surfie.dialogs.FirstChildAddedDialog;
import com.ixrania.surfie.views.basic.AddProtectionSpinner;
import com.poccadotapps.ixrania.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddChildTest extends AppHarness {

    private JsonArray children() {
        return server.state().accountByEmail("parent@example.com").getAsJsonArray("children");
    }

    private void newAccount() {
        server.state().accountByEmail("parent@example.com").add("children", new JsonArray());
    }

    /** The next activity started for the given request code. */
    private static Intent started(Activity activity, int requestCode) {
        ShadowActivity.IntentForResult r;
        // Skips intents for other request codes and drops them from the queue; throws once the
        // queue is empty, so a test fails when the expected screen never started.
        while ((r = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if (r.requestCode == requestCode) return r.intent;
        }
        throw new AssertionError("nothing started for " + requestCode);
    }

    private static String cardNames(Activity home) {
        StringBuilder names = new StringBuilder();
        collect(home.findViewById(R.id.family_overview_ListView), names);
        return names.toString();
    }

    private static void collect(View v, StringBuilder names) {
        // Depth-first walk that appends each card name and a semicolon, so cards for Dana and Leo
        // give Dana;Leo;.
        if (v.getId() == R.id.family_overview_card_name) names.append(((TextView) v).getText()).append(';');
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), names);
        }
    }

    /** Fills the add-child form and taps Next. */
    private void fill(Activity a, String name, int gender, String year) throws Exception {
        ((EditText) a.findViewById(R.id.add_child_name)).setText(name);
        // A negative gender leaves the spinner untouched, which lets a test send the form without
        // a gender.
        if (gender >= 0) ((AddProtectionSpinner) a.findViewById(R.id.add_child_gender)).setSelectedPosition(gender);
        ((EditText) a.findViewById(R.id.add_child_birth_year)).setText(year);
        settle();
        a.findViewById(R.id.add_child_next).performClick();
        settle();
    }

    /** Clicks a row of a child in the home screen's drawer (1 edit profile, 3 activate new device). */
    private void drawerRow(Activity home, int child, int row) throws Exception {
        ExpandableListView list = home.findViewById(R.id.family_overview_drawer_expandable_list);
        // Waits until the drawer's adapter has a group for this child, since the list may not be
        // filled yet.
        await(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > child);
        // Builds the row view from the adapter and clicks it directly, without expanding the group
        // on screen.
        list.getExpandableListAdapter().getChildView(child, row, false, null, list).performClick();
    }

    @Test
    public void aNewAccountGetsThePreAddScreenWhoseYesAddsAChildAndWhoseNoOffersAReminder() throws Exception {
        signIn();
        newAccount();
        // An account with no children makes the home screen start the pre-add screen under request
        // 770.
        Intent pre = started(home(), 770);
        assertEquals(PreAddChildActivity.class.getName(), pre.getComponent().getClassName());

        PreAddChildActivity a = Robolectric.buildActivity(PreAddChildActivity.class, pre).setup().get();
        a.findViewById(R.id.buttonNo).performClick();
        // Confirming the reminder dialog starts a calendar edit intent under request 10002 with a
        // daily repeat rule.
        ShadowDialog.getLatestDialog().findViewById(R.id.reminderDialogOk).performClick();
        Intent reminder = started(a, 10002);
        assertEquals(Intent.ACTION_EDIT, reminder.getAction());
        assertEquals("FREQ=DAILY", reminder.getStringExtra(CalendarContract.Events.RRULE));

        a.findViewById(R.id.buttonYes).performClick();
        Intent add = started(a, 769);
        assertEquals(AddChildActivity.class.getName(), add.getComponent().getClassName());
        // A RESULT_OK from the add-child screen must make the pre-add screen finish with RESULT_OK
        // as well.
        shadowOf(a).receiveResult(add, Activity.RESULT_OK, new Intent());
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void anAddedChildGetsItsPresetsAndThenShowsOnTheHomeScreen() throws Exception {
        signIn();
        FamilyOverviewActivity home = home();
        shadowOf(home).clickMenuItem(R.id.menu_family_overview_new_add_child);
        Intent intent = started(home, 769);
        AddChildActivity a = Robolectric.buildActivity(AddChildActivity.class, intent).setup().get();
        fill(a, "Mia", 1, "2015");

        // The new child is the third entry, after the two the account starts with.
        JsonObject mia = children().get(2).getAsJsonObject();
        assertEquals("Mia", mia.get("name").getAsString());
        assertEquals(1, mia.get("gender").getAsInt());
        LinearLayout presets = a.findViewById(R.id.add_child_presets);
        assertEquals(2, presets.getChildCount());
        assertEquals("Adult sites are blocked on Mia's devices.",
                ((TextView) presets.getChildAt(0).findViewById(R.id.details)).getText().toString());

        // Choosing the mobile device finishes the screen at once; its result then goes to the home
        // screen, which must show Mia as the third card.
        a.findViewById(R.id.add_child_device_mobile).performClick();
        assertTrue(a.isFinishing());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        shadowOf(home).receiveResult(intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        await(() -> cardNames(home).equals("Dana;Leo;Mia;"));
    }

    @Test
    public void aSharedDeviceIsAddedAndTheFirstProtectedChildIsGreeted() throws Exception {
        signIn();
        newAccount();
        AddChildActivity a = Robolectric.buildActivity(AddChildActivity.class).setup().get();
        fill(a, "Mia", 1, "2015");
        a.findViewById(R.id.add_child_device_family).performClick();
        settle();
        ((EditText) a.findViewById(R.id.family_device_name)).setText("Living room PC");
        a.findViewById(R.id.pc).performClick();
        ((AddProtectionSpinner) a.findViewById(R.id.family_device_age)).setSelectedPosition(1);
        settle();
        a.findViewById(R.id.family_device_save).performClick();
        await(a::isFinishing);

        JsonObject device = children().get(0).getAsJsonObject().getAsJsonArray("devices").get(0).getAsJsonObject();
        assertEquals("Living room PC", device.get("name").getAsString());
        assertEquals(1, device.get("type").getAsInt());
        assertEquals(1, device.get("presetModeFlag").getAsInt());
        // Opening the home screen again, now that the first child exists, must show the
        // FirstChildAddedDialog.
        home();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FirstChildAddedDialog && dialog.isShowing());
    }

    @Test
    public void editProfileFromTheDrawerRenamesTheChildAndUploadsItsNewPicture() throws Exception {
        signIn();
        FamilyOverviewActivity home = home();
        // Child 0 is Dana; row 1 is edit profile, which starts the add-child screen under request
        // 771 with her data filled in.
        drawerRow(home, 0, 1);
        Intent edit = started(home, 771);
        AddChildActivity a = Robolectric.buildActivity(AddChildActivity.class, edit).setup().get();
        settle();
        assertEquals("Dana", ((EditText) a.findViewById(R.id.add_child_name)).getText().toString());

        // A 4 by 4 PNG is written to the cache directory and returned as the picker's result for
        // request 1.
        File png = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        a.findViewById(R.id.add_child_picture).performClick();
        Intent pick = started(a, 1);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The birth year is set empty here, and the save must still go through.
        fill(a, "Dana Marie", 1, "");
        await(a::isFinishing);
        shadowOf(home).receiveResult(edit, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        await(() -> cardNames(home).startsWith("Dana Marie;"));

        assertEquals(2, children().size());
        JsonObject dana = server.state().child("2001");
        assertEquals("Dana Marie", dana.get("name").getAsString());
        assertTrue(dana.get("picUrl").getAsString().contains("images/2001"));
        // The upload is checked both as a URL under images/2001 and as nonempty picture data.
        assertTrue(dana.get("picture").getAsString().length() > 0);
    }

    @Test
    public void activatingANewDeviceSendsTheLinkAndThenShowsAlmostDone() throws Exception {
        signIn();
        FamilyOverviewActivity home = home();
        // Child 1 is Leo; row 3 sends the activation link through a chooser under request 111, and
        // cancelling the chooser must still show the Almost done dialog naming him.
        drawerRow(home, 1, 3);
        Intent send = started(home, 111);
        assertEquals(Intent.ACTION_CHOOSER, send.getAction());
        shadowOf(home).receiveResult(send, Activity.RESULT_CANCELED, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Almost done", ((TextView) dialog.findViewById(R.id.error_dialog_title)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.error_dialog_message)).getText().toString().contains("Leo"));
    }

    @Test
    public void theFormsSendNothingWithoutANameAGenderOrABirthYear() throws Exception {
        signIn();
        newAccount();
        AddChildActivity a = Robolectric.buildActivity(AddChildActivity.class).setup().get();
        // Three failing sends follow: no gender shows a dialog, while a blank name and the year
        // 1800 show field errors, and none of them creates a child.
        fill(a, "Mia", -1, "2015");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        fill(a, " ", 1, "2015");
        assertNotNull(((EditText) a.findViewById(R.id.add_child_name)).getError());
        fill(a, "Mia", 1, "1800");
        assertNotNull(((EditText) a.findViewById(R.id.add_child_birth_year)).getError());
        assertEquals(0, children().size());

        // A valid form creates the child, but saving the family device without a name must show an
        // error and add no device.
        fill(a, "Mia", 1, "2015");
        a.findViewById(R.id.add_child_device_family).performClick();
        settle();
        a.findViewById(R.id.family_device_save).performClick();
        settle();
        assertNotNull(((EditText) a.findViewById(R.id.family_device_name)).getError());
        assertEquals(0, children().get(0).getAsJsonObject().getAsJsonArray("devices").size());
    }
}
