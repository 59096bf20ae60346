/*
 * Turns a pushed message string into a stored and displayed notification. processMessage reads the
 * notification id and serial number from the '#'-separated string, and
 * getNotificationDataFromServer queues a request for the full content. On a good response, the
 * entity is stamped with the receive time and uses the serial number as its DB id. It is then
 * given the child's name and gender from the local child table, written to
 * notifications_received_v3, and shown in the status bar. A bad status shows an error
 * notification, and a network error is only logged.
 */
package com.ixrania.surfie.messaging;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.activities.LauncherActivity;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.comm.GenericVolleyErrorListener;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.enums.ErrorCodes;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.comm.requests.BaseRequest;
import com.ixrania.surfie.comm.requests.GetNotificationDataRequest;
import com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity;
import com.ixrania.surfie.comm.responseentities.NotificationData;
import com.ixrania.surfie.comm.responseentities.NotificationResponseEntity;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.NotificationDataResponse;
import com.ixrania.surfie.db.ChildDataDbHelper;
import com.ixrania.surfie.db.NotificationDbHelper;
import com.ixrania.surfie.utils.Logger;
import com.ixrania.surfie.utils.NotificationHelper;
import com.ixrania.surfie.utils.IxraNiaApplication;

import java.util.Locale;

public class MessageNotificationCreator
{
    private static final String TAG = "MessageNotificationCreator";
    private static final String PARSE_REGEX = "#";
    private static final String ANDROID_PLATFORM = "1";

    private static void addNotificationToDB(NotificationResponseEntity notification)
    {
        NotificationDbHelper dbHelper = NotificationDbHelper.getInstance(IxraNiaApplication.getContext());
        SQLiteDatabase db = dbHelper.getDatabase();
        // replace inserts the row, or overwrites one that conflicts on a unique key, and returns
        // -1 on failure.
        long newRowId = db.replace("notifications_received_v3", null, notification.toContentValue());
        if (newRowId == -1)
        {
            Logger.e(TAG, "Unable to add notification to DB.");
        }
        else
        {
            Context context = IxraNiaApplication.getContext();
            // The broadcast is sent only after a successful write, so receivers are told only
            // about rows that exist.
            Intent intent = new Intent("com.poccadotapps.ixrania.notification.action.NEW_NOTIFICATION_ACTION");
            context.sendBroadcast(intent);
        }
    }

    private static void getNotificationDataFromServer(int serialNumber, int notificationId, String data)
    {
        ResponseListener<NotificationDataResponse> listener = new ResponseListener<NotificationDataResponse>() {
            @Override
            public void onGoodResponse(NotificationDataResponse response) {
                // A null response or a response without an entity is dropped without logging or
                // display.
                if (null != response && null != response.getNotificationDataResponse()) {
                    long currentDate = System.currentTimeMillis();
                    NotificationResponseEntity notificationData = response.getNotificationDataResponse();
                    notificationData.setReceivedDate(currentDate);
                    notificationData.setDBId(serialNumber);

                    try {
                        String profileId = String.valueOf(notificationData.getProfileId());
                        ChildDataDbHelper childDataDbHelper = ChildDataDbHelper.getInstance(IxraNiaApplication.getContext());
                        ChildDataResponseEntity childProfile = childDataDbHelper.getChildFromDb(profileId);

                        // If the child profile is not found locally, these defaults are kept: an
                        // empty name and Gender.UNKNOWN.
                        String childName = "";
                        Gender childGender = Gender.UNKNOWN;

                        if (null != childProfile) {
                            childName = childProfile.getName();
                            childGender = childProfile.getGender();
                        }

                        notificationData.setChildName(childName);
                        notificationData.setChildGender(childGender);

                        // A failed insert only logs, so the notification is still shown. An
                        // exception anywhere in this block skips the remaining steps and is logged
                        // below.
                        addNotificationToDB(notificationData);
                        showNotificationInStatusBar(notificationData);
                    } catch (Exception e) {
                        Logger.ex(TAG, "Add child name to DB", e);
                    }
                }
            }

            @Override
            public void onBadResponse(StatusResponseEntity response)
            {
                Logger.e(TAG, "Bad response status getting notification data from server: " + response.getString(null));
                NotificationHelper.showBadNotification(response.getString(IxraNiaApplication.getContext()));
            }
        };

        GenericVolleyErrorListener volleyErrorListener = new GenericVolleyErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // Network errors get no retry and no visible notification.
                Logger.ex(TAG, "Error getting notification data from server", error);
            }
        };

        BaseRequest<NotificationDataResponse> request = new GetNotificationDataRequest<NotificationDataResponse>(NotificationDataResponse.class, listener, volleyErrorListener, IxraNiaApplication.getContext(), BaseRequest.UrlPrefix.DEV);
        // The full raw message string is sent along as data, together with platform "1".
        request.setData(
                IxraNiaApplication.getLanguage(),
                serialNumber,
                notificationId,
                data,
                ANDROID_PLATFORM,
                ErrorCodes.OK.key());

        Communicator.getInstance().addToRequestQueue(request.getRequest());
    }

    public static void processMessage(String messageData)
    {
        try
        {
            // Message fields are separated by '#': index 1 is the notification id, index 2 the serial number
            String[] messageDataArray = messageData.split(PARSE_REGEX);
            // For "x#12#345" the split gives ["x","12","345"], so the notification id is 12 and
            // the serial is 345. Fewer than three fields or a non-numeric field throws, and the
            // catch below logs it.
            int serialNumber = Integer.parseInt(messageDataArray[2]);
            int notificationId = Integer.parseInt(messageDataArray[1]);
            getNotificationDataFromServer(serialNumber, notificationId, messageData);
        }
        catch (Exception e)
        {
            Logger.ex(TAG, "Parsed message - failed to process push notification", e);
        }
    }

    private static void showNotificationInStatusBar(NotificationResponseEntity notificationData)
    {
        Context context = IxraNiaApplication.getContext();

        // Sets the process-wide default locale and the app resources configuration to the app
        // language, so the getString calls below resolve in that language. This change outlasts
        // the method.
        Locale locale = new Locale(IxraNiaApplication.getLanguageName());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;

        Resources resources = context.getResources();
        resources.updateConfiguration(config, resources.getDisplayMetrics());

        String title = notificationData.getNotificationTitle();
        String body = notificationData.getNotificationBody();

        // A title or body from the server takes precedence. Null or empty values fall back to the
        // app's defaults.
        if (null == title || title.isEmpty())
        {
            title = context.getString(R.string.notification_status_title);
        }

        if (null == body || body.isEmpty())
        {
            // The fallback body is built from the notification id's type together with the child
            // and data fields.
            body = notificationData.getNotificationId().getTitle(context,
                    notificationData.getChildName(),
                    notificationData.getChildGender(),
                    notificationData.getData().getType(),
                    notificationData.getData().getName(),
                    notificationData.getData().getGender(),
                    notificationData.getData().getDateSent(),
                    notificationData.getData().getSocialType());
        }

        // These flags start LauncherActivity in a new task if needed and reuse an existing top
        // instance rather than stacking a copy.
        int flags = (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Intent statusBarIntent = new Intent(context, LauncherActivity.class)
                .setFlags(flags)
                .putExtra("com.poccadotapps.ixrania.notification.action.NEW_NOTIFICATION_ACTION", notificationData.getAction().key())
                .putExtra("com.poccadotapps.ixrania.NOTIFICATION_DATA", new Gson().toJson(notificationData.getData(), NotificationData.class))
                .putExtra("com.poccadotapps.ixrania.notification.action.NEW_NOTIFICATION_CHILD_PROFILE_ID", String.valueOf(notificationData.getProfileId()));

        // The current time cast to int gives a request code that differs per call, so
        // FLAG_CANCEL_CURRENT does not cancel the PendingIntent of an earlier notification.
        // FLAG_IMMUTABLE is required for PendingIntents when targeting Android 12 and later.
        int requestId = (int)System.currentTimeMillis();
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                requestId,
                statusBarIntent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager notMgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder notBuilder = new NotificationCompat.Builder(context, NotificationHelper.getGoogleMessagingChannelID())
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_icon))
                .setSmallIcon(NotificationHelper.getSmallNotificationIcon())
                .setContentTitle(title)
                .setContentText(body)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        Notification notification = notBuilder.build();
        // With the fixed id 3, each new notification replaces the one shown before rather than
        // adding another.
        notMgr.notify(3, notification);
    }
}
