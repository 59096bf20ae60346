package com.ixrania.surfie.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.activities.LauncherActivity;
import com.ixrania.surfie.enums.NotificationActions;

/**
 * Status-bar notifications of the app: the channel they go to, their icon, and the notice shown
 * when a pushed message cannot be fetched.
 */
public class NotificationHelper {
    private static final String GOOGLE_MESSAGING_CHANNEL_ID = "com.poccadotapps.ixrania.MESSAGING_CHANNEL";
    /**
     * Same id as the message notifications, so the notice takes the place of the message it
     * stands for.
     */
    private static final int BAD_NOTIFICATION_ID = 3;

    /**
     * The channel of pushed messages. On API 26 and later the channel is created on first use.
     */
    public static String getGoogleMessagingChannelID() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Context context = IxraNiaApplication.getContext();
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager.getNotificationChannel(GOOGLE_MESSAGING_CHANNEL_ID) == null) {
                NotificationChannel channel = new NotificationChannel(GOOGLE_MESSAGING_CHANNEL_ID,
                        context.getString(R.string.notification_status_title),
                        NotificationManager.IMPORTANCE_DEFAULT);
                manager.createNotificationChannel(channel);
            }
        }
        return GOOGLE_MESSAGING_CHANNEL_ID;
    }

    public static int getSmallNotificationIcon() {
        return R.drawable.notification_icon;
    }

    /**
     * Shows the message in the status bar. A tap opens the app without any screen to go to.
     */
    public static void showBadNotification(String message) {
        Context context = IxraNiaApplication.getContext();

        Intent intent = new Intent(context, LauncherActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("com.poccadotapps.ixrania.notification.action.NEW_NOTIFICATION_ACTION", NotificationActions.ACTION_NO_ACTION.key());
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                (int) System.currentTimeMillis(),
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, getGoogleMessagingChannelID())
                .setSmallIcon(getSmallNotificationIcon())
                .setContentTitle(context.getString(R.string.notification_status_title))
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(BAD_NOTIFICATION_ID, builder.build());
    }
}
