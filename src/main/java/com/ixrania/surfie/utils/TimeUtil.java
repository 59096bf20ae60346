package com.ixrania.surfie.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil {

    /**
     * Formats a point in time (ms since the epoch) in the device's time zone.
     */
    public static String getDateString(long millis, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        return format.format(new Date(millis));
    }

    /**
     * Formats a length of time (ms) with a date pattern such as "HH:mm". The duration is laid on
     * the epoch in UTC, so 90 minutes reads "01:30" whatever the device's zone.
     */
    public static String getDurationString(long millis, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }
}
