/*
 * Builds an untitled confirmation dialog in code and reports the user's choice through
 * IOfflineModeCallback. The message names the child when one is given, and the check box value is
 * read at the moment a confirm button is tapped.
 */
package com.ixrania.surfie.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.interfaces.IOfflineModeCallback;

/**
 * Asks before taking the devices offline. The check box is reported with either confirm button;
 * cancelling in any way reports onCancel.
 */
public class AllDevicesOfflineDialog extends Dialog {

    /**
     * @param childName the child whose device goes offline, or null for all devices of the account
     */
    public AllDevicesOfflineDialog(Activity activity, IOfflineModeCallback callback, String childName) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 16 dp in pixels: at density 2.0 this is 32.
        int padding = Math.round(16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.setPadding(padding, padding, padding, padding);

        TextView message = new TextView(activity);
        // Null picks the account-wide text; otherwise childName fills the format argument.
        message.setText(childName == null
                ? activity.getString(R.string.all_devices_offline_message)
                : activity.getString(R.string.child_device_offline_message, childName));
        layout.addView(message);

        CheckBox dontAskAgain = new CheckBox(activity);
        dontAskAgain.setText(activity.getString(R.string.offline_dont_ask_again));
        layout.addView(dontAskAgain);

        Button confirm = new Button(activity);
        confirm.setText(activity.getString(R.string.offline_take_offline));
        confirm.setOnClickListener(v -> {
            // dismiss does not fire the cancel listener, so a confirm never also reports onCancel.
            dismiss();
            callback.onConfirm(dontAskAgain.isChecked());
        });
        layout.addView(confirm);

        Button confirmWithMessage = new Button(activity);
        confirmWithMessage.setText(activity.getString(R.string.offline_take_offline_with_message));
        confirmWithMessage.setOnClickListener(v -> {
            // Same order as the plain confirm, so the dialog is gone before the callback runs.
            dismiss();
            callback.onConfirmWithMessage(dontAskAgain.isChecked());
        });
        layout.addView(confirmWithMessage);

        Button cancel = new Button(activity);
        cancel.setText(activity.getString(R.string.mobile_dialog_cancel));
        // cancel(), unlike dismiss(), fires the listener set below, as do the back key and a tap
        // outside.
        cancel.setOnClickListener(v -> cancel());
        layout.addView(cancel);

        // The only route to onCancel; it runs once however the dialog was cancelled.
        setOnCancelListener(dialog -> callback.onCancel());
        setContentView(layout);
    }
}
