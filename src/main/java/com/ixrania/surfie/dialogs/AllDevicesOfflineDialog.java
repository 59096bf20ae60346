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

        int padding = Math.round(16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.setPadding(padding, padding, padding, padding);

        TextView message = new TextView(activity);
        message.setText(childName == null
                ? "Take all devices offline? They stay without internet until you turn it back on."
                : "Take " + childName + "'s device offline? It stays without internet until you turn it back on.");
        layout.addView(message);

        CheckBox dontAskAgain = new CheckBox(activity);
        dontAskAgain.setText("Don't ask again");
        layout.addView(dontAskAgain);

        Button confirm = new Button(activity);
        confirm.setText("Take offline");
        confirm.setOnClickListener(v -> {
            dismiss();
            callback.onConfirm(dontAskAgain.isChecked());
        });
        layout.addView(confirm);

        Button confirmWithMessage = new Button(activity);
        confirmWithMessage.setText("Take offline with a message");
        confirmWithMessage.setOnClickListener(v -> {
            dismiss();
            callback.onConfirmWithMessage(dontAskAgain.isChecked());
        });
        layout.addView(confirmWithMessage);

        Button cancel = new Button(activity);
        cancel.setText(activity.getString(R.string.mobile_dialog_cancel));
        cancel.setOnClickListener(v -> cancel());
        layout.addView(cancel);

        setOnCancelListener(dialog -> callback.onCancel());
        setContentView(layout);
    }
}
