/*
 * Holds the mobile-tab data as Gson maps it from one JSON object. order is an array of
 * ActivityComponent values kept as the server sent them, and the other fields supply the blocked
 * and allowed apps, comparisons, total time and violations. Each getter returns the stored field
 * itself, so a missing key comes back null and arrays are shared with the caller.
 */
package com.ixrania.surfie.comm.responseentities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixrania.surfie.comm.enums.ActivityComponent;

/**
 * The mobile tab: apps, comparisons, time and violations, in the order the server gives.
 */
public class ChildMobileWebActivityResponseEntity {
    @Expose
    @SerializedName("order")
    private ActivityComponent[] order;

    @Expose
    @SerializedName("blocked")
    private MobileWebItemResponseEntity[] blocked;

    /**
     * The flags are strings, not booleans, so compare them with equals("1") rather than testing
     * them as truth values.
     */
    @Expose
    @SerializedName("blockedFlag")
    private String blockedFlag;

    @Expose
    @SerializedName("allowed")
    private MobileWebItemResponseEntity[] allowed;

    @Expose
    @SerializedName("allowedFlag")
    private String allowedFlag;

    /**
     * A comparison can also be built for a single app from MobileWebItemResponseEntity through
     * ComparisonResponseEntity's item constructor.
     */
    @Expose
    @SerializedName("comparisons")
    private ComparisonResponseEntity[] comparisons;

    @Expose
    @SerializedName("totalTime")
    private TimeResponseEntity totalTime;

    @Expose
    @SerializedName("violations")
    private ViolationsResponseEntity violations;

    @Expose
    @SerializedName("iosOnlyFlag")
    private String iosOnlyFlag;

    public ActivityComponent[] getOrder() {
        return order;
    }

    public MobileWebItemResponseEntity[] getBlocked() {
        return blocked;
    }

    /**
     * "1" when there are more blocked apps.
     */
    public String getBlockedFlag() {
        return blockedFlag;
    }

    public MobileWebItemResponseEntity[] getAllowed() {
        return allowed;
    }

    /**
     * "1" when there are more allowed apps.
     */
    public String getAllowedFlag() {
        return allowedFlag;
    }

    public ComparisonResponseEntity[] getComparisons() {
        return comparisons;
    }

    public TimeResponseEntity getTotalTime() {
        return totalTime;
    }

    public ViolationsResponseEntity getViolations() {
        return violations;
    }

    /**
     * "0" unless the child has only iOS devices.
     */
    public String getIosOnlyFlag() {
        return iosOnlyFlag;
    }
}
