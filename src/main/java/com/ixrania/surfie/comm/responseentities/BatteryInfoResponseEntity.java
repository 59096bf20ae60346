package com.ixrania.surfie.comm.responseentities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Texts of the battery section of the summary tab.
 */
public class BatteryInfoResponseEntity {
    @Expose
    @SerializedName("batterySectionTitle")
    private String batterySectionTitle;

    public String getBatterySectionTitle() {
        return batterySectionTitle;
    }
}
