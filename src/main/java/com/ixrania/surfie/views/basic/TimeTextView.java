/*
 * Turns second or minute counts into time text, either as spanned "number + unit word" runs or as
 * plain clock-style strings. setTime splits seconds into days, hours and minutes and builds the
 * text through addTimeUnit, while lessThanAMinute handles the 1–59 second case. The two appearance
 * setters only store style resources that are read while text is built, so they must be called
 * before any formatting method to take effect. Negative input clears the text in setTime and is
 * ignored by the other public formatters, which leave the previous text in place.
 */
package com.ixrania.surfie.views.basic;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.utils.CustomTextAppearanceSpan;
import com.ixrania.surfie.utils.TimeUtil;

public class TimeTextView extends CustomTextView {

    private static final int MINUTES_IN_HOUR = 60;
    private static final int HOURS_IN_DAY = 24;
    private static final int SECONDS_IN_MINUTE = 60;
    /**
     * Style resource for digits; 0 means no number span is added.
     */
    private int mNumberAppearance = 0;
    /**
     * Style resource for unit words; 0 means no word span is added.
     */
    private int mTextAppearance = 0;

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeTextView(Context context) {
        super(context, true);
    }

    /**
     * Appends the number and then the word, each spanned separately when its appearance is set. No
     * separator is inserted between the number and the word, or between units. A negative unit
     * appends nothing.
     */
    private void addTimeUnit(int unit, String word, SpannableStringBuilder builder) {

        if (unit < 0) {
            return;
        }

        SpannableString number = new SpannableString(String.valueOf(unit));

        if (mNumberAppearance != 0) {
            number.setSpan(
                    new CustomTextAppearanceSpan(getContext(), mNumberAppearance),
                    0,
                    number.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }

        builder.append(number);

        SpannableString unitString = new SpannableString(word);

        if (mTextAppearance != 0) {
            unitString.setSpan(
                    new CustomTextAppearanceSpan(getContext(), mTextAppearance),
                    0,
                    unitString.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }

        builder.append(unitString);
    }

    /**
     * Shows the "less than a minute" string, spans all of it with the word appearance, and then
     * spans one digit with the number appearance.
     */
    private void lessThanAMinute(boolean shortFormat) {

        SpannableStringBuilder builder = new SpannableStringBuilder();

        String string = getResources().getString(
                shortFormat ?
                        R.string.time_less_than_a_minute_short_format :
                        R.string.time_less_than_a_minute_long_format);

        builder.append(string);

        if (mTextAppearance != 0) {
            builder.setSpan(
                    new CustomTextAppearanceSpan(getContext(), mTextAppearance),
                    0,
                    builder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }

        if (mNumberAppearance != 0) {

            int i = 0;

            // i stops at the first digit or at the last index, whichever comes first.
            while (!Character.isDigit(string.charAt(i)) && i < string.length() - 1) {
                i++;
            }

            // A digit is only spanned when it was found before the last character, so a string
            // with no digit gets no number span. The span covers that single character.
            if (i < builder.length() && i < string.length() - 1) {
                builder.setSpan(
                        new CustomTextAppearanceSpan(getContext(), mNumberAppearance),
                        i,
                        i + 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );
            }
        }

        setText(builder);
        invalidate();
    }

    /**
     * Splits whole seconds and drops the leftover seconds, e.g. 90061 s gives days 1, hours 1,
     * minutes 1.
     */
    private void setTime(int totalSeconds, boolean shortFormat) {

        if (totalSeconds < 0) {
            setText("");
            invalidate();
            return;
        }

        Resources resources = getResources();

        final int days = totalSeconds / (SECONDS_IN_MINUTE * MINUTES_IN_HOUR * HOURS_IN_DAY);
        final int hours = ((totalSeconds / (SECONDS_IN_MINUTE * MINUTES_IN_HOUR)) % HOURS_IN_DAY);
        final int minutes = (int) (Math.floor(totalSeconds / (float) (SECONDS_IN_MINUTE)) % MINUTES_IN_HOUR);

        // Only 1–59 s takes this path; 0 s falls through and shows a zero-minute unit.
        if (totalSeconds > 0 && totalSeconds < SECONDS_IN_MINUTE) {
            lessThanAMinute(shortFormat);
            return;
        }

        SpannableStringBuilder builder = new SpannableStringBuilder();

        // In long format, the plural form is chosen by the count, e.g. 1 versus 2 days.
        if (days > 0) {
            addTimeUnit(
                    days,
                    shortFormat ?
                            resources.getString(R.string.days_short_format) :
                            resources.getQuantityString(R.plurals.days_long_format, days),
                    builder
            );
        }

        if (hours > 0) {
            addTimeUnit(
                    hours,
                    shortFormat ?
                            resources.getString(R.string.hours_short_format) :
                            resources.getQuantityString(R.plurals.hours_long_format, hours),
                    builder
            );
        }

        // Minutes always appear when days is 0, even at 0, so 3600 s shows 1 hour and 0 minutes;
        // once days is positive, minutes are omitted.
        if (minutes >= 0 && days == 0) {
            addTimeUnit(
                    minutes,
                    shortFormat ?
                            resources.getString(R.string.minutes_short_format) :
                            resources.getQuantityString(R.plurals.minutes_long_format, minutes),
                    builder
            );
        }

        setText(builder);
        invalidate();

    }

    /**
     * Input is in minutes, not seconds, e.g. 1505 gives days 1, hours 1, minutes 25, shown as
     * "1:1:25".
     */
    public void setClockTimeNumberFormat(int totalMinutes) {

        if (totalMinutes < 0) {
            return;
        }

        final int days = totalMinutes / (MINUTES_IN_HOUR * HOURS_IN_DAY);
        final int hours = (totalMinutes / MINUTES_IN_HOUR) % HOURS_IN_DAY;
        final int minutes = totalMinutes % MINUTES_IN_HOUR;

        StringBuilder builder = new StringBuilder();

        if (days > 0) {
            builder.append(days)
                    .append(":");
        }

        // Hours are not zero-padded; minutes always have two digits.
        String timeString = builder
                .append(hours)
                .append(":")
                .append(String.format("%02d", minutes))
                .toString();

        setText(timeString);
    }

    /**
     * Under a minute, the short "less than a minute" text is shown. Otherwise TimeUtil formats the
     * milliseconds with a format resource, and a minutes or hours word plus a sign is appended.
     */
    public void setDurationFormat(int totalSeconds) {

        if (totalSeconds < 0) {
            return;
        }

        if (totalSeconds < SECONDS_IN_MINUTE) {
            lessThanAMinute(true);
            return;
        }

        Resources resources = getResources();
        String text = TimeUtil.getDurationString(totalSeconds * 1000, resources.getString(R.string.duration_time_format));

        // 3600000 ms is one hour, so 1800 s gets the minutes suffix and 3600 s gets the hours
        // suffix.
        if (totalSeconds * 1000 < 3600000) {

            text += " ";
            text += resources.getString(R.string.duration_minutes);
            text += resources.getString(R.string.apostrophe_sign);
        } else {
            text += " ";
            text += resources.getString(R.string.duration_hours);
            text += resources.getString(R.string.apostrophe_sign);
        }

        setText(text);
    }

    /**
     * Takes effect only on text built after this call.
     */
    public void setNumbersAppearance(int numberAppearance) {
        mNumberAppearance = numberAppearance;
    }

    public void setTimeLongFormat(int totalSeconds) {
        setTime(totalSeconds, false);
    }

    /**
     * Builds "[days:]hours<h>:mm<m>" from seconds, with unit marks taken from string resources.
     * Input under 60 s uses the short "less than a minute" text instead.
     */
    public void setTimeNumberFormat(int totalSeconds) {

        if (totalSeconds < 0) {
            return;
        }

        if (totalSeconds < SECONDS_IN_MINUTE) {
            lessThanAMinute(true);
            return;
        }

        Resources resources = getResources();

        // Unlike setTime, minutes round up here, carrying into hours and days. For example, 3700 s
        // gives 61.67 minutes, so "1…:02…", and 3590 s gives "1…:00…".
        totalSeconds = (totalSeconds + SECONDS_IN_MINUTE - 1) / SECONDS_IN_MINUTE * SECONDS_IN_MINUTE;
        final int days = totalSeconds / (SECONDS_IN_MINUTE * MINUTES_IN_HOUR * HOURS_IN_DAY);
        final int hours = ((totalSeconds / (SECONDS_IN_MINUTE * MINUTES_IN_HOUR)) % HOURS_IN_DAY);
        // After the rounding above, totalSeconds is a multiple of 60, so this division is exact
        // and ceil has no effect.
        final int minutes = (int) (Math.ceil(totalSeconds / (float) (SECONDS_IN_MINUTE)) % MINUTES_IN_HOUR);

        StringBuilder builder = new StringBuilder();

        // The days prefix appears only when it is nonzero.
        if (days > 0) {
            builder.append(days)
                    .append(":");
        }

        String timeString = builder
                .append(hours)
                .append(resources.getString(R.string.hours_format))
                .append(":")
                .append(String.format("%02d", minutes))
                .append(resources.getString(R.string.minutes_format))
                .toString();

        setText(timeString);

    }

    /**
     * Short format uses fixed unit strings with no plural choice.
     */
    public void setTimeShortFormat(int totalSeconds) {
        setTime(totalSeconds, true);
    }

    /**
     * Takes effect only on text built after this call.
     */
    public void setWordsAppearance(int textAppearance) {
        mTextAppearance = textAppearance;
    }
}
