/*
 * Robolectric tests drive PinCodeActivity in its verify, set, change and remove modes, and
 * PinCodeForgotActivity, checking the PIN that the IxraniaAccountManager singleton stores. Digits
 * are entered by clicking key views found by resource name. A screen started for result is read
 * from the starting activity's shadow and built from its intent. Its result is fed back with
 * receiveResult, so each step runs in the order the app would run it.
 */
package com.ixrania.surfie;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.ixrania.surfie.activities.FamilyOverviewActivity;
import com.ixrania.surfie.activities.PinCodeActivity;
import com.ixrania.surfie.activities.PinCodeForgotActivity;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.poccadotapps.ixrania.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PinCodeTest extends AppHarness {
    /**
     * Indexed by digit value, so KEYS[3] is pin_three and the order must stay zero to nine.
     */
    static final String[] KEYS = {"pin_zero", "pin_one", "pin_two", "pin_three", "pin_four", "pin_five", "pin_six",
            "pin_seven", "pin_eight", "pin_nine"};

    final IxraniaAccountManager manager = IxraniaAccountManager.getInstance();

    static void press(Activity a, String digits) {
        for (char c : digits.toCharArray()) {
            // c - '0' turns a digit character into its index, so '7' gives 7. A non-digit
            // character falls outside 0..9 and throws.
            a.findViewById(a.getResources().getIdentifier(KEYS[c - '0'], "id", a.getPackageName())).performClick();
        }
    }

    PinCodeActivity pinScreen(Intent intent) {
        // setup() takes the activity through create, start and resume, so it is visible and
        // clickable.
        return Robolectric.buildActivity(PinCodeActivity.class, intent).setup().get();
    }

    /** The PIN screen asking for the PIN 1357. */
    PinCodeActivity verifyScreen() {
        // The PIN must be stored and marked active before the screen is built, or verify has
        // nothing to check against.
        manager.setLocalPinCode("1357");
        manager.setLocalPinCodeStatus(true);
        return pinScreen(new Intent(app, PinCodeActivity.class).putExtra(PinCodeActivity.PIN_CODE_TYPE, PinCodeActivity.PIN_CODE_VERIFY));
    }

    static void type(Activity a, int layout, String text) {
        ((TextInputLayout) a.findViewById(layout)).getEditText().setText(text);
    }

    @Test
    public void verifyAtStartRejectsAWrongPinThenOpensTheHome() throws Exception {
        signIn();
        PinCodeActivity a = verifyScreen();
        // the fifth key is past the four the field shows
        press(a, "12345");
        // After the four digits 1234 the wrong-PIN error shows and the screen stays open.
        assertEquals("Invalid Pin", String.valueOf(((EditText) a.findViewById(R.id.pin_verification_code)).getError()));
        assertFalse(a.isFinishing());
        // Each cancel press removes one digit, so four presses empty the field before the right
        // PIN goes in.
        for (int i = 0; i < 4; i++) a.findViewById(R.id.pin_cancel_btn).performClick();
        press(a, "1357");
        assertTrue(a.isFinishing());
        assertEquals(FamilyOverviewActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void drawerPinRowsSetChangeAndRemoveThePin() throws Exception {
        signIn();
        FamilyOverviewActivity home = home();

        home.findViewById(R.id.textViewAccountPinCodeNew).performClick();
        // The New row starts PinCodeActivity for result, and that intent carries the set mode.
        ShadowActivity.IntentForResult set = shadowOf(home).getNextStartedActivityForResult();
        PinCodeActivity a = pinScreen(set.intent);
        press(a, "2468");
        a.findViewById(R.id.buttonConfirm).performClick();
        assertEquals("2468", manager.getLocalPinCode());
        // Even with RESULT_CANCELED the drawer must show the Change row, since a PIN is now
        // stored.
        shadowOf(home).receiveResult(set.intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, home.findViewById(R.id.textViewAccountPinCodeChange).getVisibility());

        home.findViewById(R.id.textViewAccountPinCodeChange).performClick();
        a = pinScreen(shadowOf(home).getNextStartedActivityForResult().intent);
        press(a, "2468");
        // In change mode the old PIN starts a second PinCodeActivity, not for result, in
        // PIN_CODE_CHANGE_INTERNAL mode; that screen takes the new PIN.
        Intent internal = shadowOf(a).getNextStartedActivity();
        assertEquals(PinCodeActivity.PIN_CODE_CHANGE_INTERNAL, internal.getIntExtra(PinCodeActivity.PIN_CODE_TYPE, -1));
        a = pinScreen(internal);
        press(a, "9753");
        a.findViewById(R.id.buttonConfirm).performClick();
        assertEquals("9753", manager.getLocalPinCode());

        home.findViewById(R.id.textViewAccountPinCodeRemove).performClick();
        ShadowActivity.IntentForResult remove = shadowOf(home).getNextStartedActivityForResult();
        a = pinScreen(remove.intent);
        press(a, "9753");
        // The right PIN in remove mode sets RESULT_OK. Only after home receives it is the PIN
        // inactive and the New row shown again.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        shadowOf(home).receiveResult(remove.intent, Activity.RESULT_OK, null);
        assertFalse(manager.isLocalPinCodeActive());
        assertEquals(View.VISIBLE, home.findViewById(R.id.textViewAccountPinCodeNew).getVisibility());
    }

    @Test
    public void forgotPinNeedsTheAccountPasswordThenAsksForANewPin() throws Exception {
        signIn();
        PinCodeActivity a = verifyScreen();
        // Wrong digits are typed before the forgot link, so the check below can show they are not
        // kept as the new PIN.
        press(a, "1234");
        a.findViewById(R.id.textViewForgotPin).performClick();
        ShadowActivity.IntentForResult forgot = shadowOf(a).getNextStartedActivityForResult();
        PinCodeForgotActivity f = Robolectric.buildActivity(PinCodeForgotActivity.class, forgot.intent).setup().get();
        type(f, R.id.textInputPinFEmail, "parent@example.com");
        type(f, R.id.textInputPinFPassword, "secret9");
        f.findViewById(R.id.buttonResetPin).performClick();
        // A wrong password leaves the screen open and shows a toast.
        assertEquals("Invalid email or password.", ShadowToast.getTextOfLatestToast());
        assertFalse(f.isFinishing());

        type(f, R.id.textInputPinFPassword, "secret1");
        f.findViewById(R.id.buttonResetPin).performClick();
        assertTrue(f.isFinishing());
        // Forwards the forgot screen's own result code, which switches the PIN screen to set mode
        // with the old PIN cleared.
        shadowOf(a).receiveResult(forgot.intent, shadowOf(f).getResultCode(), null);
        assertEquals(a.getString(R.string.pin_set_title), ((TextView) a.findViewById(R.id.pin_header)).getText().toString());
        assertNull(manager.getLocalPinCode());
        // the wrong digits typed before are no new PIN
        a.findViewById(R.id.buttonConfirm).performClick();
        assertNull(manager.getLocalPinCode());
        press(a, "8642");
        a.findViewById(R.id.buttonConfirm).performClick();
        assertEquals("8642", manager.getLocalPinCode());
    }

    @Test
    public void forgotPasswordLinkSendsTheResetMail() throws Exception {
        signIn();
        // Built without an intent, the link must still find the signed-in email and put exactly
        // one mail in the stub account's outbox.
        PinCodeForgotActivity f = Robolectric.buildActivity(PinCodeForgotActivity.class).setup().get();
        f.findViewById(R.id.textViewPINForgotPassword).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.error_dialog_message);
        assertEquals("We sent a reset link to parent@example.com.", message.getText().toString());
        assertEquals(1, server.state().accountByEmail("parent@example.com").getAsJsonArray("outbox").size());
    }
}
