package com.ixrania.surfie.views.basic;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A FontedTextView with adjustable letter spacing.
 */
public class KerningTextView extends FontedTextView {

    public KerningTextView(Context context) {
        super(context);
    }

    public KerningTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param spacing extra space between letters in pixels at the current text size; negative
     *                values tighten the text. Call it after the text appearance is set.
     */
    public void setSpacing(float spacing) {
        setLetterSpacing(spacing / getTextSize());
    }
}
