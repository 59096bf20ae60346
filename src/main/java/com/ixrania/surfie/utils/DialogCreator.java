package com.ixrania.surfie.utils;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.poccadotapps.ixrania.R;

/**
 * The app's dialogs. All of them use R.layout.dialog_error: a title, an optional sub-title, a
 * message, an OK button and an optional second button (R.id.error_dialog_cancel). Each button
 * closes the dialog before its listener runs. Nothing is shown for a finishing activity.
 */
public class DialogCreator {

    public static void showErrorDialog(AppCompatActivity activity, String message) {
        if (activity == null) {
            return;
        }
        show(activity, activity.getString(R.string.error_dialog_title), null, message,
                activity.getString(R.string.error_dialog_ok), null, null, null, true);
    }

    /**
     * A question without a title: positive on the OK button, negative on the second button.
     */
    public static void showGeneralMessageDialog(AppCompatActivity activity, String message, String positiveText, String negativeText,
                                                View.OnClickListener positiveListener, View.OnClickListener negativeListener) {
        show(activity, null, null, message, positiveText, positiveListener, negativeText, negativeListener, true);
    }

    /**
     * A question with a title. Note the order: the negative button's text and listener come first.
     */
    public static void showTitledQuestionDialog(AppCompatActivity activity, String title, String message, String negativeText, String positiveText,
                                                View.OnClickListener negativeListener, View.OnClickListener positiveListener) {
        show(activity, title, null, message, positiveText, positiveListener, negativeText, negativeListener, true);
    }

    public static void showNotificationDialog(AppCompatActivity activity, String title, String message, String okText) {
        show(activity, title, null, message, okText, null, null, null, true);
    }

    public static void showNotificationDialogOnClick(AppCompatActivity activity, String title, String message, String okText,
                                                     View.OnClickListener okListener) {
        show(activity, title, null, message, okText, okListener, null, null, true);
    }

    /**
     * Title, sub-title and alert text. The second button shows only when showSecondButton is set;
     * it just closes the dialog. extraData, when given, is shown under the alert text. Callers
     * always pass 2 for buttonCount; the layout's two buttons are shown or hidden as above.
     */
    public static void showSubTitledNotificationDialog(AppCompatActivity activity, String topTitle, String subTitle, String alertText, String okText,
                                                       View.OnClickListener okListener, String secondText, boolean showSecondButton,
                                                       String extraData, int buttonCount) {
        String message = alertText;
        if (extraData != null && !extraData.isEmpty()) {
            message = alertText + "\n" + extraData;
        }
        show(activity, topTitle, subTitle, message, okText, okListener,
                showSecondButton ? secondText : null, null, true);
    }

    /**
     * Like showSubTitledNotificationDialog, but the one listener (which may be null) gets the
     * clicks of both buttons; the second button carries the id R.id.error_dialog_cancel.
     */
    public static void showSubTitledDialogOneListener(AppCompatActivity activity, String title, String subTitle, String message, String okText,
                                                      View.OnClickListener listener, String secondText, boolean showSecondButton,
                                                      String extraData, int buttonCount, boolean cancelable) {
        String text = message;
        if (extraData != null && !extraData.isEmpty()) {
            text = message + "\n" + extraData;
        }
        show(activity, title, subTitle, text, okText, listener,
                showSecondButton ? secondText : null, listener, cancelable);
    }

    public static void showAboutDialog(AppCompatActivity activity, String version, String deviceLine, String psDeviceLine) {
        if (activity == null) {
            return;
        }
        show(activity, activity.getString(R.string.brand_product_name), null,
                version + "\n" + deviceLine + "\n" + psDeviceLine,
                activity.getString(R.string.error_dialog_ok), null, null, null, true);
    }

    /**
     * Asks whether the contact should be approved; the listener runs on "yes".
     */
    public static void showApprovePredatorDialog(AppCompatActivity activity, String name, View.OnClickListener approveListener) {
        if (activity == null) {
            return;
        }
        show(activity, null, null, activity.getString(R.string.approve_predator_message, name),
                activity.getString(R.string.yes), approveListener,
                activity.getString(R.string.mobile_dialog_cancel), null, true);
    }

    /**
     * A null or empty title, sub-title or second text hides that view.
     */
    private static void show(final AppCompatActivity activity, final String title, final String subTitle, final String message,
                             final String okText, final View.OnClickListener okListener,
                             final String secondText, final View.OnClickListener secondListener,
                             final boolean cancelable) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Callers may answer from worker threads; the dialog is always built on the UI thread.
        activity.runOnUiThread(() -> {
            if (activity.isFinishing()) {
                return;
            }
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_error);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            dialog.setCancelable(cancelable);

            setTextOrHide((TextView) dialog.findViewById(R.id.error_dialog_title), title);
            setTextOrHide((TextView) dialog.findViewById(R.id.error_dialog_sub_title), subTitle);

            ((TextView) dialog.findViewById(R.id.error_dialog_message)).setText(message);

            TextView ok = dialog.findViewById(R.id.error_dialog_ok);
            ok.setText(okText);
            ok.setOnClickListener(v -> {
                dialog.dismiss();
                if (okListener != null) {
                    okListener.onClick(v);
                }
            });

            TextView second = dialog.findViewById(R.id.error_dialog_cancel);
            if (setTextOrHide(second, secondText)) {
                second.setOnClickListener(v -> {
                    dialog.dismiss();
                    if (secondListener != null) {
                        secondListener.onClick(v);
                    }
                });
            }

            dialog.show();
        });
    }

    private static boolean setTextOrHide(TextView view, String text) {
        if (text == null || text.isEmpty()) {
            view.setVisibility(View.GONE);
            return false;
        }
        view.setText(text);
        view.setVisibility(View.VISIBLE);
        return true;
    }
}
