package com.ixrania.surfie.flow;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.activities.AddChildActivity;
import com.ixrania.surfie.activities.ChildDashboardActivity;
import com.ixrania.surfie.activities.FamilyOverviewActivity;
import com.ixrania.surfie.activities.NotificationsActivity;
import com.ixrania.surfie.activities.PinCodeActivity;
import com.ixrania.surfie.activities.PreAddChildActivity;
import com.ixrania.surfie.activities.SignInActivity;
import com.ixrania.surfie.comm.enums.ChildContentScreen;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity;
import com.ixrania.surfie.messaging.FCMTokenHelper;
import com.ixrania.surfie.views.TipView;

/**
 * Navigation between the app's screens. Every method gets the activity it starts from.
 */
public class AppFlowManager {
    public static final String ACTION_LOG_OUT = "com.poccadotapps.ixrania.ACTION_LOG_OUT";
    public static final String EXTRA_CHILD_DATA = "com.poccadotapps.ixrania.CHILD_DATA";
    /**
     * int: ChildContentScreen.key() of the dashboard tab to open first.
     */
    public static final String EXTRA_CHILD_CONTENT_SCREEN = "com.poccadotapps.ixrania.CHILD_CONTENT_SCREEN";
    /**
     * NotificationData JSON for the social tab, "" when there is none.
     */
    public static final String EXTRA_NOTIFICATION_DATA = "notificationData";

    public static final int REQUEST_ADD_CHILD = 769;
    public static final int REQUEST_PRE_ADD_CHILD = 770;
    public static final int REQUEST_UPDATE_CHILD = 771;
    public static final int REQUEST_ACTIVATE_NEW_DEVICE = 111;

    /**
     * The extras of a tapped status-bar notification. They travel with each start screen until the
     * home screen reads them.
     */
    private static final String[] NOTIFICATION_EXTRAS = {
            "com.poccadotapps.ixrania.notification.action.NEW_NOTIFICATION_ACTION",
            "com.poccadotapps.ixrania.NOTIFICATION_DATA",
            "com.poccadotapps.ixrania.notification.action.NEW_NOTIFICATION_CHILD_PROFILE_ID"};

    public static boolean hasNotificationExtras(Intent intent) {
        return intent != null && intent.hasExtra(NOTIFICATION_EXTRAS[0]);
    }

    public static void copyNotificationExtras(Intent from, Intent to) {
        if (hasNotificationExtras(from)) {
            to.putExtra(NOTIFICATION_EXTRAS[0], from.getIntExtra(NOTIFICATION_EXTRAS[0], 0))
                    .putExtra(NOTIFICATION_EXTRAS[1], from.getStringExtra(NOTIFICATION_EXTRAS[1]))
                    .putExtra(NOTIFICATION_EXTRAS[2], from.getStringExtra(NOTIFICATION_EXTRAS[2]));
        }
    }

    /**
     * Signed out: the next start goes through the sign-in screen. A running home screen finishes on
     * the broadcast.
     */
    public void logOut(Activity activity) {
        IxraniaAccountManager.getInstance().setStaySignedIn(false);
        activity.sendBroadcast(new Intent(ACTION_LOG_OUT).setPackage(activity.getPackageName()));
        activity.startActivity(new Intent(activity, SignInActivity.class));
    }

    /**
     * Opens the sign-in screen; the caller finishes itself, and a caller already finishing (a
     * second licence answer) opens none.
     */
    public void reLogin(Activity activity) {
        if (activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(activity, SignInActivity.class);
        copyNotificationExtras(activity.getIntent(), intent);
        activity.startActivity(intent);
    }

    /**
     * The user is in: sends the push token and shows the home screen, which a start from its own
     * drawer only brings back to the front.
     */
    public void signInGood(Activity activity) {
        FCMTokenHelper.onLogin();
        Intent intent = new Intent(activity, FamilyOverviewActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        copyNotificationExtras(activity.getIntent(), intent);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Replaces the calling screen with the PIN screen in the given mode.
     */
    public void startPinCodeActivity(Activity activity, int pinType) {
        Intent intent = new Intent(activity, PinCodeActivity.class)
                .putExtra(PinCodeActivity.PIN_CODE_TYPE, pinType);
        copyNotificationExtras(activity.getIntent(), intent);
        activity.startActivity(intent);
        activity.finish();
    }

    public void showPreAddChild(Activity activity) {
        activity.startActivityForResult(new Intent(activity, PreAddChildActivity.class), REQUEST_PRE_ADD_CHILD);
    }

    public void addChild(Activity activity) {
        activity.startActivityForResult(new Intent(activity, AddChildActivity.class), REQUEST_ADD_CHILD);
    }

    public void updateChild(ChildDataResponseEntity child, Activity activity) {
        activity.startActivityForResult(new Intent(activity, AddChildActivity.class)
                .putExtra(EXTRA_CHILD_DATA, child), REQUEST_UPDATE_CHILD);
    }

    /**
     * Lets the parent send the install link to the child's new device. The result (111) is
     * answered with the "almost done" screen.
     */
    public void activateNewDevice(Activity activity, ChildDataResponseEntity child) {
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.add_child_calendar_title))
                .putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.add_child_calendar_desc) + " "
                        + activity.getString(R.string.link_share_company_with_friend));
        activity.startActivityForResult(Intent.createChooser(send, child.getName()), REQUEST_ACTIVATE_NEW_DEVICE);
    }

    public void familyOverviewChildCardClick(Activity activity, ChildDataResponseEntity child) {
        activity.startActivity(new Intent(activity, ChildDashboardActivity.class)
                .putExtra(EXTRA_CHILD_DATA, child));
    }

    public void familyOverviewChildCardClickScreen(Activity activity, ChildDataResponseEntity child,
                                                   ChildContentScreen screen, String data) {
        activity.startActivity(new Intent(activity, ChildDashboardActivity.class)
                .putExtra(EXTRA_CHILD_DATA, child)
                .putExtra(EXTRA_CHILD_CONTENT_SCREEN, screen.key())
                .putExtra(EXTRA_NOTIFICATION_DATA, data));
    }

    /**
     * Opens the notifications list under the alarm icon at x (position[0]) with its left and right
     * paddings (padding[0], padding[2]). A null profile id lists every child's notifications.
     */
    public void startNotificationsActivity(Activity activity, String profileId, int[] position, int[] padding) {
        Intent intent = new Intent(activity, NotificationsActivity.class)
                .putExtra("com.poccadotapps.ixrania.notification.intent.X", position[0])
                .putExtra("com.poccadotapps.ixrania.notification.intent.leftPadding", padding[0])
                .putExtra("com.poccadotapps.ixrania.notification.intent.rightPadding", padding[2]);
        if (profileId != null) {
            intent.putExtra("com.poccadotapps.ixrania.notification.intent.profileId", profileId);
        }
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Dims the screen except the given rectangle; a tap removes the overlay.
     */
    public void showTip(AppCompatActivity activity, String childName, Gender gender, int x, int y,
                        int width, int height, float lowerHeight) {
        final ViewGroup content = activity.findViewById(android.R.id.content);
        final TipView tipView = new TipView(activity);
        tipView.setHole(x, y, x + width, y + height + Math.round(lowerHeight));
        tipView.setOnClickListener(v -> content.removeView(v));
        content.addView(tipView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
