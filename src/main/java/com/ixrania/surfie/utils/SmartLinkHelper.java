package com.ixrania.surfie.utils;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.enums.Gender;

/**
 * Steps that follow sending the install link to a child's device.
 */
public class SmartLinkHelper {

    /**
     * Tells the parent that only the install on the child's device is left. The listener, which
     * may be null, runs when the dialog is closed with OK.
     */
    public static void displayAlmostDone(AppCompatActivity activity, View.OnClickListener onDone, String childName,
                                         String profileId, Gender gender) {
        String message = String.format(CustomString.byGender(R.array.almost_done_message, gender, activity), childName);
        DialogCreator.showNotificationDialogOnClick(activity, activity.getString(R.string.almost_done_title),
                message, activity.getString(R.string.error_dialog_ok), onDone);
    }
}
