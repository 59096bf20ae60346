package com.ixrania.surfie.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One-time dialog flags of the home screen. They live in their own preferences file, apart from
 * the account data.
 */
public class SessionManager {
    private static final String PREFS_NAME = "com.poccadotapps.ixrania.SESSION";
    /** The "don't show again" box of the all-devices-offline dialog. */
    private static final String KEY_POWER_OFF_DIALOG_DONT_SHOW = "powerOffAllDevicesDialogDontShow";
    private static final String KEY_FIRST_CHILD_ADDED_DIALOG_SHOWN = "firstChildAddedDialogShown";

    private final SharedPreferences mPreferences;

    public SessionManager(Context context) {
        mPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * checked is the dialog's "don't show again" box.
     */
    public void setPowerOffAllDevicesDialog(boolean checked) {
        mPreferences.edit().putBoolean(KEY_POWER_OFF_DIALOG_DONT_SHOW, checked).apply();
    }

    public boolean shouldShowPowerOffAllDevicesDialog() {
        return !mPreferences.getBoolean(KEY_POWER_OFF_DIALOG_DONT_SHOW, false);
    }

    public boolean shouldShowFirstChildAddedDialog() {
        return !mPreferences.getBoolean(KEY_FIRST_CHILD_ADDED_DIALOG_SHOWN, false);
    }

    public void setFirstChildAddedDialogShown() {
        mPreferences.edit().putBoolean(KEY_FIRST_CHILD_ADDED_DIALOG_SHOWN, true).apply();
    }
}
