package com.ixrania.surfie.comm.responseentities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A group of violations with its title and the text shown when it is empty.
 */
public class ViolationsResponseEntity {
    @Expose
    @SerializedName("violations")
    private ViolationResponseEntity[] violationsArray;

    @Expose
    @SerializedName("numOfViolations")
    private int numOfViolations;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("emptyMessage")
    private String emptyMessage;

    @Expose
    @SerializedName("displayLink")
    private boolean displayLink;

    public ViolationResponseEntity[] getViolationsArray() {
        return violationsArray;
    }

    public int getNumOfViolations() {
        return numOfViolations;
    }

    public String getTitle() {
        return title;
    }

    public String getEmptyMessage() {
        return emptyMessage;
    }

    /**
     * True when a link to more violations is shown.
     */
    public boolean isDisplayLink() {
        return displayLink;
    }
}
