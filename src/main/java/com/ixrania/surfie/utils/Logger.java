package com.ixrania.surfie.utils;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log, so every log line of the app goes through one place.
 */
public class Logger {

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    /**
     * Messaging (push) related lines.
     */
    public static void m(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    /**
     * Logs an error together with the exception that caused it.
     */
    public static void ex(String tag, String message, Throwable throwable) {
        Log.e(tag, String.valueOf(message), throwable);
    }
}
