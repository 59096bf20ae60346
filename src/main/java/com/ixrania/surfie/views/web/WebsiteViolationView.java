/*
 * Fills a website violation row from a ViolationResponseEntity. The row has the site icon, a left
 * text block with the site name and one line per blocked reason, and a right text block with the
 * attempt count and its plural label. Reason texts are worded for the child's gender and carry the
 * child's name. Both are read from the hosting Context when it implements IChildDataHolder, with
 * fallbacks otherwise. setData does all the work, and each call replaces the icon and both texts.
 */
package com.ixrania.surfie.views.web;

import android.content.Context;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.comm.enums.BlockedReason;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.comm.responseentities.ViolationResponseEntity;
import com.ixrania.surfie.interfaces.IChildDataHolder;
import com.ixrania.surfie.utils.CustomString;
import com.ixrania.surfie.utils.CustomTextAppearanceSpan;
import com.ixrania.surfie.utils.Logger;
import com.ixrania.surfie.utils.IxraNiaApplication;
import com.ixrania.surfie.views.IViolationView;

public class WebsiteViolationView extends RelativeLayout implements IViolationView
{
    private static final String NEW_LINE = "\n";

    public WebsiteViolationView(Context context)
    {
        super(context);
        // Must run before setData, whose findViewById lookups rely on this layout.
        inflate(context, R.layout.website_violation_view, this);
    }

    /**
     * Uses Gender.UNKNOWN, and logs a debug message, when the Context does not implement
     * IChildDataHolder.
     */
    private Gender getChildGender()
    {
        Gender gender;
        try
        {
            IChildDataHolder iChildDataHolder = (IChildDataHolder) getContext();
            gender = iChildDataHolder.getChildGender();
        }
        catch (ClassCastException e)
        {
            String standardName = IChildDataHolder.class.getSimpleName();
            String callerName = getContext().getClass().getSimpleName();
            Logger.d(getClass().getSimpleName(), callerName + " should implement " + standardName);
            gender = Gender.UNKNOWN;
        }
        return gender;
    }

    /**
     * When the Context does not implement IChildDataHolder, this logs an error and uses the
     * default child name for Gender.UNKNOWN.
     */
    private String getChildName()
    {
        String name;
        try
        {
            IChildDataHolder iChildDataHolder = (IChildDataHolder) getContext();
            name = iChildDataHolder.getChildName();
        }
        catch (ClassCastException e)
        {
            String standardName = IChildDataHolder.class.getSimpleName();
            String callerName = getContext().getClass().getSimpleName();
            Logger.e(getClass().getSimpleName(), callerName + " must implement " + standardName);
            name = CustomString.byGender(R.array.default_your_child_name, Gender.UNKNOWN,
                    getContext());
        }
        return name;
    }

    @Override
    public void setData(ViolationResponseEntity data)
    {
        Context context = getContext();
        ((NetworkImageView) findViewById(R.id.icon))
                .setImageUrl(data.getImage(), Communicator.getInstance().getImageLoader());

        // The site name opens the left block with its own style. Each reason line is added after
        // it, preceded by a newline.
        SpannableString name = new SpannableString(data.getName());
        name.setSpan(
                new CustomTextAppearanceSpan(context, R.style.WebsiteViolationUpperText),
                0,
                name.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder leftTexts = new SpannableStringBuilder(name);
        BlockedReason[] reasons = data.getReasons();
        // The reasons are kept in array order, one line each. With two reasons, the left text is
        // name, newline, first reason, newline, second reason.
        for (BlockedReason reason : reasons)
        {
            leftTexts.append(NEW_LINE);
            String string = reason.getString(context, getChildGender());
            SpannableString bottomText;
            // A CATEGORY reason shows the site's category list instead of the reason text.
            if (reason == BlockedReason.CATEGORY)
            {
                String categories = data.getCategoriesString(context);
                bottomText = new SpannableString(categories);
            }
            else
            {
                // Any other reason text is a format string that receives the child's name.
                String format = String.format(string, getChildName());
                bottomText = new SpannableString(format);
            }

            // The bottom-text style depends on the application's RTL setting, not on the text
            // itself.
            if (IxraNiaApplication.isRTL())
            {
                bottomText.setSpan(
                        new CustomTextAppearanceSpan(
                                getContext(), R.style.WebsiteViolationBottomTextRight),
                        0,
                        bottomText.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            else
            {
                bottomText.setSpan(
                        new CustomTextAppearanceSpan(
                                getContext(), R.style.WebsiteViolationBottomText),
                        0,
                        bottomText.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            leftTexts.append(bottomText);
        }
        ((TextView) findViewById(R.id.left_texts)).setText(leftTexts);

        // The same builder is cleared and reused to build the right block once the left block has
        // been set.
        leftTexts.clear();
        int attempts = data.getAttempts();
        leftTexts.append(String.valueOf(attempts));
        leftTexts.setSpan(
                new CustomTextAppearanceSpan(context, R.style.WebsiteViolationAttemptsNumber),
                0,
                leftTexts.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        leftTexts.append(NEW_LINE);

        // The label is chosen by quantity for the attempt count. For example, 1 and 3 may select
        // different plural forms, depending on the resource.
        SpannableString text = new SpannableString(
                getResources().getQuantityString(R.plurals.violations_attempts, attempts));

        text.setSpan(
                new CustomTextAppearanceSpan(context, R.style.WebsiteViolationAttemptsText),
                0,
                text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        leftTexts.append(text);
        ((TextView) findViewById(R.id.right_texts)).setText(leftTexts);
    }
}
