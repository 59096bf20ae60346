/*
 * Builds an untitled dialog in code listing the offline message texts as radio buttons; Send
 * passes the chosen text to IOfflineModeCallback.onMessageSelected and any cancel reports
 * onCancel.
 */
package com.ixrania.surfie.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.interfaces.IOfflineModeCallback;

/**
 * Lets the parent pick the message the child's devices show while they are offline.
 */
public class MessageOfflineDialog extends Dialog {
    public MessageOfflineDialog(Activity activity, IOfflineModeCallback callback) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        int padding = Math.round(16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.setPadding(padding, padding, padding, padding);

        // Must hold at least one text, since Send maps the checked id back to an index.
        String[] messageTexts = activity.getResources().getStringArray(R.array.offline_messages);
        TextView title = new TextView(activity);
        title.setText(activity.getString(R.string.offline_choose_message));
        layout.addView(title);

        RadioGroup messages = new RadioGroup(activity);
        for (int i = 0; i < messageTexts.length; i++) {
            RadioButton button = new RadioButton(activity);
            // Id is index plus one, so the third text gets id 3 and Send reads messageTexts[2].
            button.setId(i + 1);
            button.setText(messageTexts[i]);
            messages.addView(button);
        }
        // Preselects the first text; a RadioGroup cannot be unchecked by tapping, so a choice
        // always exists at Send.
        messages.check(1);
        layout.addView(messages);

        Button send = new Button(activity);
        send.setText(activity.getString(R.string.offline_take_offline));
        send.setOnClickListener(v -> {
            // dismiss does not fire the cancel listener, so Send reports only the selection.
            dismiss();
            callback.onMessageSelected(messageTexts[messages.getCheckedRadioButtonId() - 1]);
        });
        layout.addView(send);

        Button cancel = new Button(activity);
        cancel.setText(activity.getString(R.string.mobile_dialog_cancel));
        cancel.setOnClickListener(v -> cancel());
        layout.addView(cancel);

        // Reached through the Cancel button, the back key or an outside tap.
        setOnCancelListener(dialog -> callback.onCancel());
        setContentView(layout);
    }
}
