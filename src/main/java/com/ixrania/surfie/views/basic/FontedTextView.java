package com.ixrania.surfie.views.basic;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

/**
 * An auto-resizing text view drawn in a font from assets/fonts (Montserrat-Regular.ttf until
 * setFont is called). The font survives setTextAppearance, which would otherwise reset it.
 */
public class FontedTextView extends CustomTextView {

    private String mFont = FontCache.DEFAULT_FONT;
    private int mStyle;

    public FontedTextView(Context context) {
        super(context, true);
        applyFont(true);
    }

    public FontedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(true);
    }

    public FontedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(true);
    }

    protected FontedTextView(Context context, AttributeSet attrs, boolean resize) {
        super(context, attrs, resize);
        applyFont(true);
    }

    /**
     * Keeps the bold or italic style that XML or the text appearance gave the view; readStyle
     * reads it anew.
     */
    private void applyFont(boolean readStyle) {
        if (readStyle) {
            Typeface current = getTypeface();
            mStyle = current != null ? current.getStyle() : Typeface.NORMAL;
        }
        Typeface font = FontCache.get(getContext(), mFont);
        if (font != null) {
            setTypeface(font, mStyle);
        }
    }

    /**
     * @param fileName a font file in assets/fonts, e.g. "Montserrat-Bold.ttf"
     */
    public void setFont(String fileName) {
        mFont = fileName;
        applyFont(false);
    }

    @Override
    public void setTextAppearance(Context context, int resId) {
        super.setTextAppearance(context, resId);
        applyFont(true);
    }
}
