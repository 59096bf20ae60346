/*
 * Callbacks fired when a notification is deleted and when that deletion is undone.
 */
package com.ixrania.surfie.interfaces;

public interface IOnNotificationUndoDelete {
    void onNotificationDeleted();

    void onNotificationUndoDelete();
}
