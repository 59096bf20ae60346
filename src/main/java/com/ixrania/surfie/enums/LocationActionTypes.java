package com.ixrania.surfie.enums;

/**
 * What a location screen part asks the location history screen to show next.
 */
public enum LocationActionTypes {
    LOCATION_ALERT,
    ABORT,
    SAVE_CHANGES,
    MORE_OPTIONS,
    MORE_OPTIONS_RESET
}
