package com.ixrania.surfie.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixrania.surfie.flow.AppFlowManager;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.utils.IxraNiaApplication;
import com.ixrania.surfie.utils.Keys;

/**
 * Entry point of the app, also the target of status-bar notifications. A home screen that is
 * already running answers the ACTION_START probe and is brought forward; otherwise the start goes
 * through sign-in or the PIN check to the home screen. The notification extras are handed on.
 */
public class LauncherActivity extends BaseActivity {
    private static final String ACTION_START = "com.poccadotapps.ixrania.ACTION_START";

    @Override
    protected String getScreenName() {
        return "Launcher screen";
    }

    @Override
    protected String getActionBarTitle() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sendStartProbe();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The newest notification wins; the probe already sent will route it.
        setIntent(intent);
    }

    private void sendStartProbe() {
        Intent probe = new Intent(ACTION_START).setPackage(getPackageName());
        sendOrderedBroadcast(probe, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle result = getResultExtras(false);
                boolean absorbed = result != null && result.getBoolean(Keys.getStartAbsorbedKey(), false);
                if (!isFinishing()) {
                    if (absorbed) {
                        bringHomeForward();
                    } else {
                        start();
                    }
                }
            }
        }, null, Activity.RESULT_OK, null, null);
    }

    /**
     * Without a notification the running home screen is only reordered to the front. With one it
     * is started again on top of the task, so that it opens the notification's screen.
     */
    private void bringHomeForward() {
        Intent home = new Intent(this, FamilyOverviewActivity.class);
        if (AppFlowManager.hasNotificationExtras(getIntent())) {
            home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            AppFlowManager.copyNotificationExtras(getIntent(), home);
        } else {
            home.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }
        startActivity(home);
        finish();
    }

    /**
     * A stored sign-in is used only when the user chose to stay signed in; a local PIN then guards
     * it.
     */
    private void start() {
        IxraniaAccountManager accountManager = IxraniaAccountManager.getInstance();
        AppFlowManager flowManager = IxraNiaApplication.getAppFlowManager();
        boolean signedIn = accountManager.getStaySignedIn()
                && !accountManager.getAccountId().isEmpty()
                && !accountManager.getSignedPassword().isEmpty();
        if (!signedIn) {
            flowManager.reLogin(this);
            finish();
        } else if (accountManager.isLocalPinCodeActive()) {
            flowManager.startPinCodeActivity(this, PinCodeActivity.PIN_CODE_VERIFY);
        } else {
            flowManager.signInGood(this);
        }
    }
}
