/*
 * Shows an empty-state view for tabs. It inflates a fixed layout that fills its parent and shows a
 * styled title and message above an illustration. setData builds the text and picks the picture,
 * using mirrored artwork for right-to-left layouts.
 */
package com.ixrania.surfie.views;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.utils.CustomTextAppearanceSpan;
import com.ixrania.surfie.utils.IxraNiaApplication;

public class EmptyTabView extends LinearLayout {

    private static final String NEW_LINE = "\n";

    public enum EmptyTabPicture {
        BUS, KIDS_ON_CARPET, KIDS_AT_TABLE
    }

    public EmptyTabView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        inflate(context, R.layout.empty_tab_view, this);
    }

    /**
     * BUS, and any case not listed, keeps the bus default; the two kids pictures pick their RTL
     * variants when the app reports RTL.
     */
    private int getResId(EmptyTabPicture pic) {

        int res = R.drawable.empty_data_bus1;

        switch(pic) {
            case KIDS_AT_TABLE:
                res = IxraNiaApplication.isRTL() ? R.drawable.empty_data_kids2_rtl : R.drawable.empty_data_kids2;
                break;
            case KIDS_ON_CARPET:
                res = IxraNiaApplication.isRTL() ? R.drawable.empty_data_kids1_rtl : R.drawable.empty_data_kids1;
                break;
        }

        return res;

    }


    /**
     * Puts the title and message in one TextView, separated by a blank line, each with its own
     * style span. For example, title "Hi" and text "abc" give "Hi\n\nabc" of length 7, with the
     * title span at 0–2 and the message span at 4–7.
     */
    public void setData(String title, String text, EmptyTabPicture pic) {

        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(title);
        spannableBuilder.setSpan(new CustomTextAppearanceSpan(getContext(), R.style.EmptyTabTitle), 0, title.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableBuilder.append(NEW_LINE);
        spannableBuilder.append(NEW_LINE);

        spannableBuilder.append(text);
        // Measuring from the end after appending makes the span cover exactly the message,
        // whatever the title's length.
        spannableBuilder.setSpan(new CustomTextAppearanceSpan(getContext(), R.style.EmptyTabMessage), spannableBuilder.length()
                        - text.length(), spannableBuilder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView textView = (TextView) findViewById(R.id.text);
        textView.setText(spannableBuilder);
        ((ImageView)findViewById(R.id.image)).setImageResource(getResId(pic));
    }

}
