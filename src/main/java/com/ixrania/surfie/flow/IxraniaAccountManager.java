/*
 * Keeps the signed-in account's ids, username and password, the stay-signed-in choice, the local
 * PIN, a popup counter and the quick-tip flags in the app's default SharedPreferences, behind one
 * process-wide instance from getInstance. Each getter reads straight from the preferences with a
 * fixed default, and each setter writes through apply, so a read right after a write sees the new
 * value. Only the two geo flags are held in fields, and clear() resets them along with every
 * stored key.
 */
package com.ixrania.surfie.flow;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.ixrania.surfie.interfaces.IAccountManager;
import com.ixrania.surfie.utils.IxraNiaApplication;

/**
 * The signed-in account, its credentials, the local PIN and the quick-tip flags, kept in the default
 * shared preferences. The geo flags live in memory only.
 */
public class IxraniaAccountManager implements IAccountManager {
    /**
     * These strings are the stored key names. Renaming one leaves the value saved under the old
     * name unreadable, and clear() removes only the names listed in ALL_KEYS.
     */
    private static final String KEY_ACCOUNT = "account_manager_account";
    private static final String KEY_ACCOUNT_ID = "account_manager_account_id";
    private static final String KEY_DEVICE_ID = "account_manager_device_id";
    private static final String KEY_PS_DEVICE_ID = "account_manager_ps_device_id";
    private static final String KEY_USER_NAME = "account_manager_user_name";
    private static final String KEY_PASSWORD = "account_manager_password";
    private static final String KEY_STAY_SIGNED_IN = "account_manager_stay_signed_in";
    private static final String KEY_LOCAL_PIN_CODE = "account_manager_local_pin_code";
    private static final String KEY_LOCAL_PIN_CODE_ACTIVE = "account_manager_local_pin_code_active";
    private static final String KEY_NEW_POPUP_SHOWN_COUNT = "account_manager_new_popup_shown_count";
    private static final String KEY_BED_TIME_QUICK_TIP = "account_manager_bed_time_quick_tip";
    private static final String KEY_INITIAL_BT_QUICK_TIP = "account_manager_initial_bt_quick_tip";
    private static final String KEY_INITIAL_DQ_QUICK_TIP = "account_manager_initial_dq_quick_tip";
    private static final String KEY_INITIAL_WSL_QUICK_TIP = "account_manager_initial_wsl_quick_tip";
    private static final String KEY_WORD_SEVERITY_LEVEL_QUICK_TIP = "account_manager_word_severity_level_quick_tip";

    /**
     * Must hold every KEY_ constant (all 15 at present). A key left out here keeps its value after
     * clear().
     */
    private static final String[] ALL_KEYS = {KEY_ACCOUNT, KEY_ACCOUNT_ID, KEY_DEVICE_ID, KEY_PS_DEVICE_ID,
            KEY_USER_NAME, KEY_PASSWORD, KEY_STAY_SIGNED_IN, KEY_LOCAL_PIN_CODE, KEY_LOCAL_PIN_CODE_ACTIVE,
            KEY_NEW_POPUP_SHOWN_COUNT, KEY_BED_TIME_QUICK_TIP, KEY_INITIAL_BT_QUICK_TIP, KEY_INITIAL_DQ_QUICK_TIP,
            KEY_INITIAL_WSL_QUICK_TIP, KEY_WORD_SEVERITY_LEVEL_QUICK_TIP};

    /**
     * Created lazily by getInstance. Apart from the geo flags all state lives in the preferences,
     * so a single instance is enough.
     */
    private static IxraniaAccountManager sInstance;

    /**
     * The geo flags are never written to preferences. They start false in each new process, and
     * clear() resets them.
     */
    private boolean mHasGeoFlag = false;
    private boolean mClearGeoFlag = false;

    private IxraniaAccountManager() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized IxraniaAccountManager getInstance() {
        if (sInstance == null) {
            sInstance = new IxraniaAccountManager();
        }
        return sInstance;
    }

    /**
     * Looked up from the application context on every read and write, so no field has to be set up
     * before use.
     */
    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(IxraNiaApplication.getContext());
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background.
     * Callers do not block, and a following getter already sees the value.
     */
    private void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    private void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public String getAccount() {
        return prefs().getString(KEY_ACCOUNT, "");
    }

    public void setAccount(String account) {
        putString(KEY_ACCOUNT, account);
    }

    /**
     * Never null: "" while no account is signed in.
     */
    @Override
    public String getAccountId() {
        return prefs().getString(KEY_ACCOUNT_ID, "");
    }

    public void setAccountId(String accountId) {
        // null is stored as "" so that getAccountId never returns null. The other string setters
        // store their argument as given.
        putString(KEY_ACCOUNT_ID, accountId == null ? "" : accountId);
    }

    @Override
    public String getDeviceId() {
        // Unlike the other string getters, the default here is "0" rather than "", so the device
        // id is never empty before one is stored.
        return prefs().getString(KEY_DEVICE_ID, "0");
    }

    public void setDeviceId(String deviceId) {
        putString(KEY_DEVICE_ID, deviceId);
    }

    @Override
    public int getPsDeviceId() {
        // Returns -1 while nothing is stored. The value is kept as an int, so this key must not be
        // written with another type, or getInt throws a ClassCastException.
        return prefs().getInt(KEY_PS_DEVICE_ID, -1);
    }

    public void setPsDeviceId(int psDeviceId) {
        prefs().edit().putInt(KEY_PS_DEVICE_ID, psDeviceId).apply();
    }

    public String getSignedUsername() {
        return prefs().getString(KEY_USER_NAME, "");
    }

    public void setUserName(String userName) {
        putString(KEY_USER_NAME, userName);
    }

    public String getSignedPassword() {
        return prefs().getString(KEY_PASSWORD, "");
    }

    public void setSignedPassword(String password) {
        putString(KEY_PASSWORD, password);
    }

    /**
     * An empty password means the next start has to go through the sign-in screen.
     */
    public void setUserNameAndPassword(String userName, String password) {
        // One editor and one apply, so the name and password are written together rather than as
        // two separate writes.
        prefs().edit().putString(KEY_USER_NAME, userName).putString(KEY_PASSWORD, password).apply();
    }

    public boolean getStaySignedIn() {
        return prefs().getBoolean(KEY_STAY_SIGNED_IN, false);
    }

    public void setStaySignedIn(boolean staySignedIn) {
        putBoolean(KEY_STAY_SIGNED_IN, staySignedIn);
    }

    /**
     * Removes every value this manager stored. Other preferences stay.
     */
    public void clear() {
        // All removals go into one editor with a single apply, so the keys disappear together.
        SharedPreferences.Editor editor = prefs().edit();
        for (String key : ALL_KEYS) {
            editor.remove(key);
        }
        editor.apply();
        // The geo flags are not in the preferences, so they are reset here by hand.
        mHasGeoFlag = false;
        mClearGeoFlag = false;
    }

    public String getLocalPinCode() {
        // Returns null rather than "" while no PIN is stored, so callers can tell an unset PIN
        // from an empty one. Whether the PIN is enforced is kept separately under
        // KEY_LOCAL_PIN_CODE_ACTIVE.
        return prefs().getString(KEY_LOCAL_PIN_CODE, null);
    }

    public void setLocalPinCode(String pinCode) {
        putString(KEY_LOCAL_PIN_CODE, pinCode);
    }

    public boolean isLocalPinCodeActive() {
        return prefs().getBoolean(KEY_LOCAL_PIN_CODE_ACTIVE, false);
    }

    public void setLocalPinCodeStatus(boolean active) {
        putBoolean(KEY_LOCAL_PIN_CODE_ACTIVE, active);
    }

    public int getNewPopupShownCount() {
        // Starts at 0. The manager only stores the number, so callers increment it by reading it,
        // adding one and writing it back.
        return prefs().getInt(KEY_NEW_POPUP_SHOWN_COUNT, 0);
    }

    public void setNewPopupShownCount(int count) {
        prefs().edit().putInt(KEY_NEW_POPUP_SHOWN_COUNT, count).apply();
    }

    public boolean hasGeoFlag() {
        return mHasGeoFlag;
    }

    public void setHasGeoFlag(boolean hasGeoFlag) {
        mHasGeoFlag = hasGeoFlag;
    }

    public boolean hasClearGeoFlag() {
        return mClearGeoFlag;
    }

    public void setClearGeoFlag(boolean clearGeoFlag) {
        mClearGeoFlag = clearGeoFlag;
    }

    /**
     * Each quick-tip flag reads false until its setter stores true, which lets a tip show only
     * once. clear() makes every tip show again.
     */
    public boolean isBedTimeQuickTipShown() {
        return prefs().getBoolean(KEY_BED_TIME_QUICK_TIP, false);
    }

    public void setBedTimeQuickTipShown(boolean shown) {
        putBoolean(KEY_BED_TIME_QUICK_TIP, shown);
    }

    public boolean isInitialBTQuickTipShown() {
        return prefs().getBoolean(KEY_INITIAL_BT_QUICK_TIP, false);
    }

    public void setInitialBTQuickTipShown(boolean shown) {
        putBoolean(KEY_INITIAL_BT_QUICK_TIP, shown);
    }

    public boolean isInitialDQQuickTipShown() {
        return prefs().getBoolean(KEY_INITIAL_DQ_QUICK_TIP, false);
    }

    public void setInitialDQQuickTipShown(boolean shown) {
        putBoolean(KEY_INITIAL_DQ_QUICK_TIP, shown);
    }

    public boolean isInitialWSLQuickTipShown() {
        return prefs().getBoolean(KEY_INITIAL_WSL_QUICK_TIP, false);
    }

    public void setInitialWSLQuickTipShown(boolean shown) {
        putBoolean(KEY_INITIAL_WSL_QUICK_TIP, shown);
    }

    public boolean isWordSeverityLevelQuickTipShown() {
        return prefs().getBoolean(KEY_WORD_SEVERITY_LEVEL_QUICK_TIP, false);
    }

    public void setWordSeverityLevelQuickTipShown(boolean shown) {
        putBoolean(KEY_WORD_SEVERITY_LEVEL_QUICK_TIP, shown);
    }
}
