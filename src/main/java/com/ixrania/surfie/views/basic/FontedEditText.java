/*
 * Loads the default asset font through FontCache in each constructor and applies it with the style
 * the view already has, so a bold or italic style from XML survives; if the asset is missing, the
 * view keeps its platform typeface.
 */
package com.ixrania.surfie.views.basic;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An edit text drawn in the default asset font.
 */
public class FontedEditText extends AppCompatEditText {

    public FontedEditText(Context context) {
        super(context);
        applyFont();
    }

    public FontedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public FontedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont();
    }

    /**
     * Runs after the superclass constructor, so getTypeface already reflects the XML attributes.
     */
    private void applyFont() {
        Typeface font = FontCache.get(getContext(), FontCache.DEFAULT_FONT);
        if (font == null) {
            return;
        }
        Typeface current = getTypeface();
        setTypeface(font, current != null ? current.getStyle() : Typeface.NORMAL);
    }
}
