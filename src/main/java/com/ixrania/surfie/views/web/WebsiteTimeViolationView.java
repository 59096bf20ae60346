/*
 * Fills a website violation row from a violation response entity. The icon loads from the entity's
 * image URL through the communicator's shared image loader. Each column is one TextView whose two
 * lines are spans that append builds, each with its own text appearance. formatTime turns the
 * usage seconds into the hour and minute text before the time line is appended.
 */
package com.ixrania.surfie.views.web;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.comm.responseentities.ViolationResponseEntity;
import com.ixrania.surfie.utils.CustomTextAppearanceSpan;
import com.ixrania.surfie.utils.IxraNiaApplication;
import com.ixrania.surfie.views.IViolationView;

/**
 * Website row in the violation layout. The left column holds the site name and its categories. The
 * right column holds the time spent (hours:minutes, as TimeTextView.setTimeNumberFormat writes it)
 * and the time label.
 */
public class WebsiteTimeViolationView extends RelativeLayout implements IViolationView
{
    private static final String NEW_LINE = "\n";

    public WebsiteTimeViolationView(Context context)
    {
        super(context);
        // Inflates the layout into this view itself, so the findViewById calls in setData search
        // its own children.
        inflate(context, R.layout.website_violation_view, this);
    }

    @Override
    public void setData(ViolationResponseEntity data)
    {
        Context context = getContext();
        ((NetworkImageView) findViewById(R.id.icon))
                .setImageUrl(data.getImage(), Communicator.getInstance().getImageLoader());

        SpannableStringBuilder leftTexts = new SpannableStringBuilder();
        append(leftTexts, data.getName(), R.style.WebsiteViolationUpperText);
        leftTexts.append(NEW_LINE);
        // The categories line takes a separate style whenever IxraNiaApplication.isRTL() is true.
        append(leftTexts, data.getCategoriesString(context), IxraNiaApplication.isRTL() ?
                R.style.WebsiteViolationBottomTextRight : R.style.WebsiteViolationBottomText);
        ((TextView) findViewById(R.id.left_texts)).setText(leftTexts);

        SpannableStringBuilder rightTexts = new SpannableStringBuilder();
        append(rightTexts, formatTime(data.getUsage()), R.style.WebsiteViolationAttemptsNumber);
        rightTexts.append(NEW_LINE);
        append(rightTexts, getResources().getString(R.string.mobile_app_time), R.style.WebsiteViolationAttemptsText);
        ((TextView) findViewById(R.id.right_texts)).setText(rightTexts);
    }

    private void append(SpannableStringBuilder builder, String text, int style)
    {
        // A null text becomes an empty span, so a missing name or categories string leaves an
        // empty line instead of failing.
        SpannableString span = new SpannableString(text == null ? "" : text);
        span.setSpan(new CustomTextAppearanceSpan(getContext(), style), 0, span.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(span);
    }

    /**
     * Seconds to hours and minutes, minutes rounded up; for example 3700 gives 1h:02m.
     */
    private String formatTime(int totalSeconds)
    {
        Resources resources = getResources();
        // Negative seconds are clamped to zero, and dividing by 60f then ceil rounds any partial
        // minute up, so 61 seconds gives 2 minutes and 0 gives 0.
        int totalMinutes = (int) Math.ceil(Math.max(totalSeconds, 0) / 60f);
        // Hours have no cap, so 90000 seconds gives 1500 minutes, shown as 25 hours and 00
        // minutes; the minutes are padded to two digits.
        return (totalMinutes / 60)
                + resources.getString(R.string.hours_format)
                + ":"
                + String.format("%02d", totalMinutes % 60)
                + resources.getString(R.string.minutes_format);
    }
}
