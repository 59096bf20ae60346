/*
 * Drives the app's start and sign-in screens under Robolectric and checks which screen each path
 * starts next. The helpers read the application's queue of started intents and skip those for
 * other packages. Each read consumes what it returns, so every check sees only what the action
 * just before it started. A launch builds the launcher activity through its full setup and then
 * settles. The sign-in tests type into the form, tap its buttons and wait for the screen to finish
 * before they read the account manager or the server's recorded state.
 */
package com.ixrania.surfie;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixrania.surfie.activities.FamilyOverviewActivity;
import com.ixrania.surfie.activities.LauncherActivity;
import com.ixrania.surfie.activities.PinCodeActivity;
import com.ixrania.surfie.activities.SignInActivity;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.views.basic.QuestionSpinner;
import com.poccadotapps.ixrania.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartAndSignInTest extends AppHarness {

    /** The next screen the app started, skipping the system's permission screen. */
    Intent nextStarted() {
        // Each call removes the intent it reads from the queue, skipped ones included; an intent
        // with no component or for another package, such as the system's permission screen, is
        // passed over, and null means the queue is empty.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getPackageName().equals(app.getPackageName())) return i;
        }
        return null;
    }

    String nextScreen() {
        Intent i = nextStarted();
        // The greedy pattern strips everything through the last dot, so the short name
        // .activities.FamilyOverviewActivity and a full class name both give
        // FamilyOverviewActivity.
        return i == null ? null : i.getComponent().getShortClassName().replaceFirst(".*\\.", "");
    }

    /**
     * Extra key that the launcher must pass on to the screen it starts; the first test sends 4 and
     * expects 4 back.
     */
    static final String ACTION_EXTRA = "com.poccadotapps.ixrania.notification.action.NEW_NOTIFICATION_ACTION";

    void launch() throws Exception {
        launch(new Intent(app, LauncherActivity.class));
    }

    /**
     * Each launch builds a new launcher activity through create, start and resume, then settles so
     * the screen it starts is waiting in the queue.
     */
    void launch(Intent intent) throws Exception {
        Robolectric.buildActivity(LauncherActivity.class, intent).setup();
        settle();
    }

    static void type(SignInActivity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    @Test
    public void launcherGoesToSignInThePinOrTheRunningHome() throws Exception {
        // Before any sign-in, whatever screen the launcher starts must still carry the extra.
        launch(new Intent(app, LauncherActivity.class).putExtra(ACTION_EXTRA, 4));
        assertEquals(4, nextStarted().getIntExtra(ACTION_EXTRA, 0));

        signIn();
        // With an account signed in and kept, the launcher must skip sign-in and open the home.
        IxraniaAccountManager.getInstance().setStaySignedIn(true);
        launch();
        assertEquals("FamilyOverviewActivity", nextScreen());

        // With a local PIN switched on, the launcher must ask for it in verify mode instead of
        // opening the home.
        IxraniaAccountManager.getInstance().setLocalPinCode("1357");
        IxraniaAccountManager.getInstance().setLocalPinCodeStatus(true);
        launch();
        Intent pin = nextStarted();
        assertEquals(PinCodeActivity.PIN_CODE_VERIFY, pin.getIntExtra(PinCodeActivity.PIN_CODE_TYPE, -1));

        IxraniaAccountManager.getInstance().setStaySignedIn(false);
        // A running home screen is built here, and its own starts are drained so the next launch's
        // intent is read alone.
        Robolectric.buildActivity(FamilyOverviewActivity.class).setup();
        settle();
        while (nextStarted() != null) ;
        // With the home already running, the launcher must bring it forward with the reorder flag.
        launch();
        Intent home = nextStarted();
        assertEquals(FamilyOverviewActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        // A launch that carries the extra must reach the running home with that extra and the
        // clear-top flag.
        launch(new Intent(app, LauncherActivity.class).putExtra(ACTION_EXTRA, 4));
        home = nextStarted();
        assertEquals(4, home.getIntExtra(ACTION_EXTRA, 0));
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void signInKeepsTheAccountAndOpensTheHome() throws Exception {
        SignInActivity a = Robolectric.buildActivity(SignInActivity.class).setup().get();
        type(a, R.id.signInEmail, "parent@example.com");
        type(a, R.id.signInPassword, "secret1");
        a.findViewById(R.id.signInButton).performClick();
        // Sign-in is complete once the screen finishes; the manager must then hold the account id
        // and password from this sign-in.
        await(a::isFinishing);
        assertEquals("FamilyOverviewActivity", nextScreen());
        IxraniaAccountManager manager = IxraniaAccountManager.getInstance();
        assertEquals("1001", manager.getAccountId());
        assertEquals("secret1", manager.getSignedPassword());
    }

    @Test
    public void aWrongPasswordShowsTheServersError() throws Exception {
        SignInActivity a = Robolectric.buildActivity(SignInActivity.class).setup().get();
        type(a, R.id.signInEmail, "parent@example.com");
        type(a, R.id.signInPassword, "secret2");
        a.findViewById(R.id.signInButton).performClick();
        // The server's error text must show in the error dialog, with no screen started and no
        // account id kept.
        await(() -> ShadowDialog.getLatestDialog() != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.error_dialog_message);
        assertEquals("The password is wrong.", message.getText().toString());
        assertNull(nextScreen());
        assertEquals("", IxraniaAccountManager.getInstance().getAccountId());
    }

    @Test
    public void createAccountWithOwnQuestionThenOffersAPin() throws Exception {
        SignInActivity a = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // Switches the form to creating an account.
        a.findViewById(R.id.signInSwitchMode).performClick();
        type(a, R.id.signInEmail, "new.parent@example.com");
        type(a, R.id.signInPassword, "pass22");
        type(a, R.id.signUpConfirmPassword, "pass22");
        type(a, R.id.signUpAnswer, "Rex");
        QuestionSpinner question = a.findViewById(R.id.signUpQuestion);
        // The last entry of the question list is the user's own question.
        question.setSelection(question.getCount() - 1);
        settle();
        a.findViewById(R.id.signUpButton).performClick();
        settle();
        // Without the own question's text the form does not reach the server, so no account exists
        // yet.
        assertNull(server.state().accountByEmail("new.parent@example.com"));

        type(a, R.id.signUpCustomQuestion, "Best friend's name?");
        a.findViewById(R.id.signUpButton).performClick();
        await(a::isFinishing);
        JsonObject account = server.state().accountByEmail("new.parent@example.com");
        // An own question is stored with question id 0, and a new account is then offered a PIN to
        // set.
        assertEquals(0, account.get("questionId").getAsInt());
        assertEquals("Rex", account.get("answer").getAsString());
        Intent pin = nextStarted();
        assertEquals(PinCodeActivity.PIN_CODE_NEW_SET, pin.getIntExtra(PinCodeActivity.PIN_CODE_TYPE, -1));
    }
}
