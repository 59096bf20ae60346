package com.ixrania.surfie.views.basic;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Typefaces loaded from assets/fonts, one instance per file name.
 */
final class FontCache {

    static final String DEFAULT_FONT = "Montserrat-Regular.ttf";

    private static final String FOLDER = "fonts/";
    private static final HashMap<String, Typeface> sFonts = new HashMap<>();

    private FontCache() {
    }

    /**
     * Returns null when the asset is missing, so the caller keeps its current typeface.
     */
    static synchronized Typeface get(Context context, String fileName) {
        if (fileName == null) {
            return null;
        }
        if (!sFonts.containsKey(fileName)) {
            Typeface typeface = null;
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), FOLDER + fileName);
            } catch (RuntimeException e) {
                // Missing or unreadable font file.
            }
            sFonts.put(fileName, typeface);
        }
        return sFonts.get(fileName);
    }
}
