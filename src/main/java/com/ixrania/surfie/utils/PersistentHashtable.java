package com.ixrania.surfie.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Hashtable;

/**
 * Key to int table that is kept in memory and mirrored to private preferences, so it outlives
 * the process.
 */
public class PersistentHashtable {
    private static final String PREFS_NAME = "PersistentHashtable";
    private static final Hashtable<String, Integer> sTable = new Hashtable<>();

    private static SharedPreferences getPreferences() {
        return IxraNiaApplication.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized void clearTable() {
        sTable.clear();
        getPreferences().edit().clear().apply();
    }

    public static synchronized void setEntry(String key, int value) {
        sTable.put(key, value);
        getPreferences().edit().putInt(key, value).apply();
    }
}
