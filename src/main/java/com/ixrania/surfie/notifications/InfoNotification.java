package com.ixrania.surfie.notifications;

import android.app.Activity;

import com.ixrania.surfie.comm.responseentities.NotificationResponseEntity;

/**
 * A notification that only informs; tapping it just marks it read.
 */
public class InfoNotification extends BaseNotification {

    public InfoNotification(NotificationResponseEntity notification) {
        super(notification);
    }

    @Override
    public void doAction(Activity activity) {
    }
}
