package com.ixrania.surfie.comm.responseentities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Time used in a period, shown in the dashboard headers and time sections.
 */
public class TimeResponseEntity {
    @Expose
    @SerializedName("used")
    private int used;

    @Expose
    @SerializedName("percentVisible")
    private boolean percentVisible;

    @Expose
    @SerializedName("percent")
    private int percent;

    /**
     * In seconds.
     */
    public int getUsed() {
        return used;
    }

    public boolean isPercentVisible() {
        return percentVisible;
    }

    public int getPercent() {
        return percent;
    }
}
