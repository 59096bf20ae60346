package com.ixrania.surfie.utils;

/**
 * Keys shared between the app's components.
 */
public class Keys {
    private static final String START_ABSORBED_KEY = "com.poccadotapps.ixrania.START_ABSORBED";

    /**
     * Result-extras key of the ACTION_START ordered broadcast. A running home screen sets it to
     * true to tell the sender that it took the start.
     */
    public static String getStartAbsorbedKey() {
        return START_ABSORBED_KEY;
    }
}
