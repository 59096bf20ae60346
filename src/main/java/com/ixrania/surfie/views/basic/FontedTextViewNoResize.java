package com.ixrania.surfie.views.basic;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A FontedTextView that keeps its text size.
 */
public class FontedTextViewNoResize extends FontedTextView {

    public FontedTextViewNoResize(Context context, AttributeSet attrs) {
        super(context, attrs, false);
    }
}
