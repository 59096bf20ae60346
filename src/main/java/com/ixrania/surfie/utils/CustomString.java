package com.ixrania.surfie.utils;

import android.content.Context;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.enums.Gender;

/**
 * Text that depends on the child (gender, name) or on the brand.
 */
public class CustomString {
    /**
     * Placeholders, in the style of GlobalDefinitions.gSocialLogoTinyImg ("PS_SOCIAL_TYPE").
     */
    private static final String CHILD_NAME_PLACEHOLDER = "PS_CHILD_NAME";
    private static final String BRAND_NAME_PLACEHOLDER = "PS_BRAND_NAME";

    private static final int BOY_INDEX = 0;
    private static final int GIRL_INDEX = 1;
    private static final int NEUTRAL_INDEX = 2;

    /**
     * Gendered string arrays hold the boy form first, then the girl form, then the neutral form.
     * Any other gender, and null, takes the neutral form. An array with fewer items falls back to
     * its last one.
     */
    public static String byGender(int arrayRes, Gender gender, Context context) {
        String[] forms = context.getResources().getStringArray(arrayRes);
        int index = NEUTRAL_INDEX;
        if (gender == Gender.BOY) {
            index = BOY_INDEX;
        } else if (gender == Gender.GIRL) {
            index = GIRL_INDEX;
        }
        return forms[Math.min(index, forms.length - 1)];
    }

    /**
     * "No locations yet" text for the child's gender. It still holds one %s for the child's name.
     */
    public static String noLocationByGender(Gender gender, Context context) {
        return byGender(R.array.location_no_locations, gender, context);
    }

    /**
     * Puts the child's name in place of the child-name placeholder of a server text.
     */
    public static String insertChildName(String template, String name) {
        return template.replace(CHILD_NAME_PLACEHOLDER, name == null ? "" : name);
    }

    /**
     * Puts the product name in place of the brand placeholder.
     */
    public static String customize(String text, Context context) {
        return text.replace(BRAND_NAME_PLACEHOLDER, context.getString(R.string.brand_product_name));
    }
}
