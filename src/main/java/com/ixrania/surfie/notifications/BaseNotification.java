package com.ixrania.surfie.notifications;

import android.app.Activity;

import com.ixrania.surfie.comm.responseentities.NotificationResponseEntity;

/**
 * A stored notification that knows what a tap on it does. Instances come from
 * NotificationFactory, which picks the subclass.
 */
public abstract class BaseNotification extends NotificationResponseEntity {

    protected BaseNotification(NotificationResponseEntity notification) {
        super(notification);
    }

    public abstract void doAction(Activity activity);
}
