/*
 * Entry point for Firebase Cloud Messaging. It logs each incoming message, passes the "message"
 * value of a non-empty data payload to MessageNotificationCreator.processMessage, and forwards
 * refreshed tokens to FCMTokenHelper.onNewToken for storage and registration.
 */
package com.ixrania.surfie.messaging;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ixrania.surfie.utils.Logger;

public class FirebaseMessagingReceiver extends FirebaseMessagingService
{
    private static final String TAG = "FirebaseMessagingReceiver";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        Logger.m(TAG, "New message received:" + '\n' + "FROM: " + remoteMessage.getFrom() + '\n' +
                "TYPE: " + remoteMessage.getMessageType() + '\n' +
                "SIZE: " + remoteMessage.getData().size() + '\n' +
                "DATA: " + remoteMessage.getData());
        // Messages without a data payload are only logged. If the data lacks a "message" key,
        // processMessage receives null, and its split throws inside its own try block, where the
        // error is logged.
        if (remoteMessage.getData().size() > 0)
        {
            MessageNotificationCreator.processMessage(remoteMessage.getData().get("message"));
        }
    }

    @Override
    public void onNewToken(@NonNull String s)
    {
        Logger.m(TAG, "FIRE-BASE REFRESH TOKEN received");
        // The helper saves the token and registers it only if an account id is present.
        FCMTokenHelper.onNewToken(s);
    }
}
