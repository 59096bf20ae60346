/*
 * Builds an untitled dialog in code with the child's name in its message and two buttons; only the
 * add button calls back, through the Runnable.
 */
package com.ixrania.surfie.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.poccadotapps.ixrania.R;

/**
 * Shown once the first child is protected. "Add another child" runs the given action.
 */
public class FirstChildAddedDialog extends Dialog {

    public FirstChildAddedDialog(Activity activity, String childName, Runnable onAddAnotherChild) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 16 dp converted to pixels, e.g. 48 at density 3.0.
        int padding = Math.round(16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.setPadding(padding, padding, padding, padding);

        TextView message = new TextView(activity);
        // childName fills the format argument of the message string.
        message.setText(activity.getString(R.string.first_child_added_message, childName));
        layout.addView(message);

        Button addAnother = new Button(activity);
        addAnother.setText(activity.getString(R.string.first_child_added_add_another));
        addAnother.setOnClickListener(v -> {
            // Closed before the Runnable runs, so its work starts with this dialog already
            // dismissed.
            dismiss();
            onAddAnotherChild.run();
        });
        layout.addView(addAnother);

        Button close = new Button(activity);
        close.setText(activity.getString(R.string.first_child_added_close));
        // Closing, the back key or an outside tap report nothing, since no cancel listener is set.
        close.setOnClickListener(v -> dismiss());
        layout.addView(close);

        setContentView(layout);
    }
}
