package com.ixrania.surfie.interfaces;

/**
 * Results of the "all devices offline" dialog and of the message dialog it may open.
 */
public interface IOfflineModeCallback {
    void onConfirm(boolean checked);

    void onMessageSelected(String message);

    void onCancel();

    void onConfirmWithMessage(boolean checked);
}
