/*
 * Turns stored notifications into BaseNotification subclasses by mapping each one's
 * NotificationActions value to a ChildContentScreen. A mapped action gives a
 * ChildScreenNotification that opens that screen. A null or unmapped action gives an
 * InfoNotification.
 */
package com.ixrania.surfie.notifications;

import com.ixrania.surfie.comm.enums.ChildContentScreen;
import com.ixrania.surfie.comm.responseentities.NotificationResponseEntity;
import com.ixrania.surfie.enums.NotificationActions;

public class NotificationFactory {

    /**
     * Wraps a stored notification in the BaseNotification that matches its action. The actions
     * map to screens the same way a tapped status-bar notification does on the home screen.
     */
    public static NotificationResponseEntity fromNotificationResponseEntity(NotificationResponseEntity notification) {
        // A null result here means there is no screen to open.
        ChildContentScreen screen = getScreen(notification.getAction());
        if (screen == null) {
            return new InfoNotification(notification);
        }
        return new ChildScreenNotification(notification, screen);
    }

    private static ChildContentScreen getScreen(NotificationActions action) {
        // A null action is handled before the switch, because switching on a null enum would throw
        // NullPointerException.
        if (action == null) {
            return null;
        }
        switch (action) {
            case ACTION_DISPLAY_WEB_SCREEN:
                return ChildContentScreen.WEB;
            case ACTION_DISPLAY_MOBILE_SCREEN:
                return ChildContentScreen.MOBILE;
            case ACTION_DISPLAY_TIME_SCREEN:
                return ChildContentScreen.TIME;
            case ACTION_DISPLAY_LOCATION_SCREEN:
                return ChildContentScreen.LOCATION;
            case ACTION_DISPLAY_SOCIAL_SCREEN:
            // Both social actions open the same SOCIAL screen, and the notification data carries
            // which account is meant.
            case ACTION_DISPLAY_SOCIAL_SCREEN_FOR_ENTITY:
                return ChildContentScreen.SOCIAL;
            case ACTION_DISPLAY_SOCIAL_INSTALL_SCREEN:
                return ChildContentScreen.INSTALL_SOCIAL;
            case ACTION_DISPLAY_SUMMERY_SCREEN:
                return ChildContentScreen.SUMMARY;
            // Every other action yields null, which makes the caller build an InfoNotification.
            default:
                return null;
        }
    }
}
