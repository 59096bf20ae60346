/*
 * Picks the font once, when the span is built, from the bold flag of the style. Loaded Typefaces
 * are cached per asset path in a static map that all spans share. On every draw and measure pass,
 * the base span applies its appearance first and this span then swaps in the cached font.
 */
package com.ixrania.surfie.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TextAppearanceSpan;

import java.util.HashMap;
import java.util.Map;

/**
 * A TextAppearanceSpan that also draws with the app's font: the bold font for bold styles and
 * the regular font otherwise. Without the font assets the span keeps the style's own typeface.
 */
public class CustomTextAppearanceSpan extends TextAppearanceSpan {
    private static final String TAG = "CustomTextAppearanceSpan";
    private static final String BOLD_FONT = "fonts/Montserrat-Bold.ttf";
    private static final String REGULAR_FONT = "fonts/Montserrat-Regular.ttf";
    /**
     * The synchronized getter guards this map. A failed load is stored as null, so the asset is
     * not loaded again and later spans keep the style's typeface.
     */
    private static final Map<String, Typeface> sTypefaces = new HashMap<>();

    private final Typeface mTypeface;

    public CustomTextAppearanceSpan(Context context, int appearance) {
        super(context, appearance);
        // getTextStyle reads the appearance that the super call loaded, so this line has to come
        // after it. Bold italic also sets the BOLD bit and gets the bold font.
        boolean bold = (getTextStyle() & Typeface.BOLD) != 0;
        mTypeface = getTypeface(context, bold ? BOLD_FONT : REGULAR_FONT);
    }

    private static synchronized Typeface getTypeface(Context context, String asset) {
        if (!sTypefaces.containsKey(asset)) {
            Typeface typeface = null;
            try {
                typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), asset);
            } catch (RuntimeException e) {
                Logger.ex(TAG, "Font asset not loaded: " + asset, e);
            }
            sTypefaces.put(asset, typeface);
        }
        return sTypefaces.get(asset);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The base span sets its own typeface first, so the app font set here replaces it. A null
        // font leaves the base choice in place.
        super.updateDrawState(ds);
        if (mTypeface != null) {
            ds.setTypeface(mTypeface);
        }
    }

    @Override
    public void updateMeasureState(TextPaint ds) {
        super.updateMeasureState(ds);
        if (mTypeface != null) {
            ds.setTypeface(mTypeface);
        }
    }
}
