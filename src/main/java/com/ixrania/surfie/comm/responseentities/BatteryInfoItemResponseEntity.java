/*
 * Carries one battery reading as Gson maps it from JSON. Both values stay strings, so the
 * percentage must be parsed before any arithmetic.
 */
package com.ixrania.surfie.comm.responseentities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The battery level of one of the child's devices.
 */
public class BatteryInfoItemResponseEntity {
    @Expose
    @SerializedName("batteryPercentage")
    private String batteryPercentage;

    @Expose
    @SerializedName("batteryIconUrl")
    private String batteryIconUrl;

    public String getBatteryPercentage() {
        return batteryPercentage;
    }

    public String getBatteryIconUrl() {
        return batteryIconUrl;
    }
}
