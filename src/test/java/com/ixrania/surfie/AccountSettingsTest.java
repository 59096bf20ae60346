/*
 * Robolectric tests of the account screens reached from the home screen's drawer. They run against
 * the harness's server, whose JSON account state shows what each save stored. openHome signs in
 * and clears the activities started on the way. open taps a row and builds the screen from the
 * captured intent. save clicks the button, waits for the screen to finish and hands its result
 * back to the home screen. The first test changes e-mail, password, country and language in turn,
 * so each step starts from the account the step before left.
 */
package com.ixrania.surfie;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.ixrania.surfie.activities.AccountCountryChangeActivity;
import com.ixrania.surfie.activities.AccountEmailChangeActivity;
import com.ixrania.surfie.activities.AccountLanguageChangeActivity;
import com.ixrania.surfie.activities.AccountPasswordChangeActivity;
import com.ixrania.surfie.activities.FamilyOverviewActivity;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.poccadotapps.ixrania.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The drawer's account page: e-mail, password, country and language screens. */
public class AccountSettingsTest extends AppHarness {
    FamilyOverviewActivity home;

    void openHome() throws Exception {
        signIn();
        home = home();
        // the notification permission request
        while (shadowOf(home).getNextStartedActivity() != null) shadowOf(home).getNextStartedActivityForResult();
    }

    /** Taps the account row and opens the screen it starts, as the home screen asked for it. */
    <T extends Activity> T open(int row, Class<T> screen, int requestCode) throws Exception {
        home.findViewById(row).performClick();
        settle();
        ShadowActivity.IntentForResult r = shadowOf(home).getNextStartedActivityForResult();
        // The request code shows which screen the home screen waits on; the tests expect 1000 for
        // password, 1001 for e-mail, 1002 for country and 1003 for language.
        assertEquals(requestCode, r.requestCode);
        // setup() takes the screen through create, start and resume, using the intent that the
        // home screen started it with.
        return Robolectric.buildActivity(screen, r.intent).setup().get();
    }

    static void type(Activity a, int field, String text) {
        ((TextInputLayout) a.findViewById(field)).getEditText().setText(text);
    }

    static String error(Activity a, int field) {
        CharSequence e = ((TextInputLayout) a.findViewById(field)).getError();
        return e == null ? null : e.toString();
    }

    static void pick(AutoCompleteTextView list, int position) {
        list.showDropDown();
        // The idle steps let the drop-down appear and the selection apply on the main looper
        // before performCompletion puts the selected entry into the field.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.setListSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.performCompletion();
    }

    /** Saves, and the screen hands RESULT_OK back to the home screen. */
    void save(Activity screen, int button) throws Exception {
        screen.findViewById(button).performClick();
        // Waiting on isFinishing lets the screen's save work complete before its result code is
        // read.
        await(screen::isFinishing);
        // Delivers the screen's result code with its starting intent to the home screen, as a real
        // return from the screen would.
        shadowOf(home).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), null);
    }

    @Test
    public void eachAccountScreenSavesItsChangeAndTheDrawerShowsIt() throws Exception {
        openHome();
        JsonObject account = server.state().accountByEmail("parent@example.com");
        AccountEmailChangeActivity email = open(R.id.textViewAccountEmail, AccountEmailChangeActivity.class, 1001);
        type(email, R.id.textInputCENewEmail, "mom@example.com");
        type(email, R.id.textInputCECurrentPassword, "secret1");
        // This first save leaves the confirmation empty, so it must fail with the required-field
        // error before the complete save that follows.
        email.findViewById(R.id.buttonCESave).performClick();
        assertEquals("This field is required.", error(email, R.id.textInputCEConfNewEmail));
        type(email, R.id.textInputCEConfNewEmail, "mom@example.com");
        save(email, R.id.buttonCESave);
        assertEquals("mom@example.com", account.get("email").getAsString());
        assertEquals("mom@example.com", IxraniaAccountManager.getInstance().getAccount());

        AccountPasswordChangeActivity password = open(R.id.textViewAccountPassword, AccountPasswordChangeActivity.class, 1000);
        type(password, R.id.textInputCPCurrentPass, "secret1");
        type(password, R.id.textInputCPNewPass, "newpass123");
        type(password, R.id.textInputCPConfNewPass, "newpass123");
        save(password, R.id.buttonCPSave);
        assertEquals("newpass123", account.get("password").getAsString());
        assertEquals("newpass123", IxraniaAccountManager.getInstance().getSignedPassword());

        AccountCountryChangeActivity country = open(R.id.textViewAccountCountry, AccountCountryChangeActivity.class, 1002);
        assertEquals("Georgia", country.countrySpinner.getText().toString());
        // Position 1 replaces the starting Georgia; the asserts below expect it stored as id 82
        // and shown in the drawer as Germany.
        pick(country.countrySpinner, 1);
        save(country, R.id.buttonCCChange);
        assertEquals("82", account.get("countryId").getAsString());
        // Three idle seconds let delayed main-looper work run before the country row is polled for
        // the new name.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TextView countryRow = home.findViewById(R.id.textViewAccountCountry);
        await(() -> countryRow.getText().toString().equals("Germany"));

        AccountLanguageChangeActivity language = open(R.id.textViewAccountLanguage, AccountLanguageChangeActivity.class, 1003);
        AutoCompleteTextView languages = language.findViewById(R.id.languageSpinner);
        assertEquals("English", languages.getText().toString());
        // Position 1 replaces English; the asserts below expect id 31 on the server and the code
        // ka in the default shared preferences.
        pick(languages, 1);
        save(language, R.id.buttonCLChange);
        assertEquals("31", account.get("languageId").getAsString());
        assertEquals("ka", PreferenceManager.getDefaultSharedPreferences(app).getString("Account_Selected_Language", null));
        // The home screen starts itself again in the new language.
        Intent restart = shadowOf(home).getNextStartedActivity();
        assertEquals(home.getComponentName(), restart.getComponent());
    }

    @Test
    public void theCountryAndLanguageRowsOpenNothingWhileTheSettingsCannotBeLoaded() throws Exception {
        // Stopping the server before openHome leaves the settings unloadable; the two idle seconds
        // after the clicks give any delayed start time to happen before asserting that nothing
        // started.
        server.stop();
        openHome();
        home.findViewById(R.id.textViewAccountCountry).performClick();
        home.findViewById(R.id.textViewAccountLanguage).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(home).getNextStartedActivityForResult());
    }

    @Test
    public void aWrongCurrentPasswordShowsTheServersError() throws Exception {
        openHome();
        AccountEmailChangeActivity email = open(R.id.textViewAccountEmail, AccountEmailChangeActivity.class, 1001);
        type(email, R.id.textInputCENewEmail, "mom@example.com");
        type(email, R.id.textInputCEConfNewEmail, "mom@example.com");
        type(email, R.id.textInputCECurrentPassword, "wrong1");
        email.findViewById(R.id.buttonCESave).performClick();
        // The error comes back from the server, so it is awaited; the screen must then still be
        // open and no account may hold the new address.
        await(() -> "The password is wrong.".equals(error(email, R.id.textInputCECurrentPassword)));
        assertFalse(email.isFinishing());
        assertNull(server.state().accountByEmail("mom@example.com"));
        // The link, shown only now, sends the reminder mail.
        View forgot = email.findViewById(R.id.textViewCEForgotPassword);
        assertEquals(View.VISIBLE, forgot.getVisibility());
        forgot.performClick();
        // The reminder shows up as an outbox entry on the parent's account in the server state.
        await(() -> server.state().accountByEmail("parent@example.com").has("outbox"));

        AccountPasswordChangeActivity password = open(R.id.textViewAccountPassword, AccountPasswordChangeActivity.class, 1000);
        type(password, R.id.textInputCPCurrentPass, "wrong1");
        type(password, R.id.textInputCPNewPass, "newpass123");
        type(password, R.id.textInputCPConfNewPass, "newpass123");
        password.findViewById(R.id.buttonCPSave).performClick();
        // The password screen shows the same server error in a dialog rather than on the field,
        // and the stored password must stay secret1.
        await(() -> "The password is wrong.".equals(
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.error_dialog_message)).getText().toString()));
        assertEquals("secret1", server.state().accountByEmail("parent@example.com").get("password").getAsString());
    }
}
