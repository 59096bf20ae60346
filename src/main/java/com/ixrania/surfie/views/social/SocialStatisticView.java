/*
 * Fills one statistics row (icon, top text, bottom text and right-hand labels) from one of three
 * response types, each through its own setData overload. Mobile web items show usage as a duration
 * and can reveal an extra note. Violations show usage in the time-number format with a fixed
 * right-hand label. Protection items show only an icon and an HTML-formatted counter line. A
 * static helper formats HTML templates with escaped arguments.
 */
package com.ixrania.surfie.views.social;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.comm.enums.MobileWebAction;
import com.ixrania.surfie.comm.responseentities.MobileWebItemResponseEntity;
import com.ixrania.surfie.comm.responseentities.SocialProtectionItemResponseEntity;
import com.ixrania.surfie.comm.responseentities.ViolationResponseEntity;
import com.ixrania.surfie.views.IViolationView;
import com.ixrania.surfie.views.basic.TimeTextView;

public class SocialStatisticView extends LinearLayout implements IViolationView {

    private boolean mAdditionalTextFlag = false;

    public SocialStatisticView(Context context) {
        super(context);
        init();
    }

    public SocialStatisticView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * String arguments are HTML-escaped and the format is converted to HTML first, so markup in
     * the format survives while argument text shows literally. For example, "a<b" becomes "a&lt;b"
     * and displays as "a<b". The args array is modified in place.
     */
    public static CharSequence getText(Context context, CharSequence format, Object... args) {
        for (int i = 0; i < args.length; i++) {

            // Non-String arguments such as numbers are passed through unchanged.
            args[i] = (args[i] instanceof String)
                    ? TextUtils.htmlEncode((String) args[i])
                    : args[i];
        }
        // toHtml turns the format's styling into markup, String.format fills in the escaped
        // arguments, and fromHtml parses the result back into styled text.
        return Html.fromHtml(String.format(Html.toHtml(new SpannedString(format)), args));
    }

    private void init() {
        inflate(getContext(), R.layout.social_statistic_app_view, this);
    }

    /**
     * Affects only setData calls made after it, because the flag is read there.
     */
    public void setAdditionalTextFlag(boolean additionalTextFlag)
    {
        mAdditionalTextFlag = additionalTextFlag;
    }

    public void setData(MobileWebItemResponseEntity data) {
        // A null item leaves the row as it was.
        if (data == null) {
            return;
        }

        NetworkImageView netImageView = findViewById(R.id.icon);
        netImageView.setImageUrl(data.getImage(), Communicator.getInstance().getImageLoader());

        TextView topTextView = findViewById(R.id.top_text);
        topTextView.setText(data.getName());

        TextView categoriesStatus = findViewById(R.id.bottom_text);
        categoriesStatus.setText(data.getCategoriesString(getContext()));

        TimeTextView usageTimeLabel = findViewById(R.id.top_right_text);
        usageTimeLabel.setDurationFormat(data.getUsage());

        // With the flag off, the additional note keeps whatever visibility it already has.
        if(mAdditionalTextFlag)
        {
            // The note is shown for any action other than ALLOW and hidden for ALLOW.
            if(data.getCurrentAction() != MobileWebAction.ALLOW)
            {
                findViewById(R.id.bottom_additional_text_allow).setVisibility(VISIBLE);
            }
            else
            {
                findViewById(R.id.bottom_additional_text_allow).setVisibility(GONE);
            }
        }
    }

    public void setData (SocialProtectionItemResponseEntity data) {
        if (data == null) {
            return;
        }

        NetworkImageView netImageView = findViewById(R.id.icon);
        netImageView.setImageUrl(data.getImage(), Communicator.getInstance().getImageLoader());

        TextView topTextView = findViewById(R.id.top_text);
        //Fill the protection counter into the template of the content type
        String[] contentTypeStrings = getResources().getStringArray(R.array.social_analyzed_array);
        // The content type's key indexes social_analyzed_array, so it must be within the array's
        // bounds; for example, key 0 uses the first entry. The chosen template receives the
        // counter, and the result is parsed as HTML, so markup in the template is kept.
        Spanned displayString = Html.fromHtml(String.format(contentTypeStrings[data.getContentType().key()], data.getProtectionCounter()));
        topTextView.setText(displayString);
    }

    @Override
    public void setData(ViolationResponseEntity data) {
        // Unlike the other overloads, this one has no null check, so data must not be null.
        NetworkImageView netImageView = findViewById(R.id.icon);
        netImageView.setImageUrl(data.getImage(), Communicator.getInstance().getImageLoader());

        TextView topTextView = findViewById(R.id.top_text);
        topTextView.setText(data.getName());

        TextView categoriesStatus = findViewById(R.id.bottom_text);
        categoriesStatus.setText(data.getCategoriesString(getContext()));

        TimeTextView usageTimeLabel = findViewById(R.id.top_right_text);
        // Violations use the time-number format, while mobile web items use the duration format.
        usageTimeLabel.setTimeNumberFormat(data.getUsage());

        // The right-hand labels are made visible here, and the bottom one gets the mobile_app_time
        // text; the other overloads leave their visibility unchanged.
        findViewById(R.id.top_right_text).setVisibility(VISIBLE);
        TextView bottomRightTextView = findViewById(R.id.bottom_right_text);
        bottomRightTextView.setText(getResources().getString(R.string.mobile_app_time));
        findViewById(R.id.bottom_right_text).setVisibility(VISIBLE);
    }

}
