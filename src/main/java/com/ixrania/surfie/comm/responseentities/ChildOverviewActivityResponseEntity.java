/*
 * Holds the summary-tab payload that Gson maps from one JSON object. It carries an order array of
 * ActivityComponent values, plus the battery, time, daily-quota, last-seen, violation, social,
 * usage and word-cloud data. Visibility comes as two booleans, batteryVisible and lastSeenVisible,
 * while the quota switch is an int. Every getter hands back its field directly except
 * getLastSeenDate, which turns the stored millisecond count into a new Date.
 */
package com.ixrania.surfie.comm.responseentities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixrania.surfie.comm.enums.ActivityComponent;

import java.util.Date;

/**
 * The summary tab: header data and the sections, in the order the server gives.
 */
public class ChildOverviewActivityResponseEntity {
    @Expose
    @SerializedName("order")
    private ActivityComponent[] order;

    /**
     * When the JSON lacks a boolean or int key here, Gson leaves false or 0.
     */
    @Expose
    @SerializedName("batteryVisible")
    private boolean batteryVisible;

    /**
     * These two field names differ from the JSON keys batteryInfo and batteryInfoSection. The
     * SerializedName annotations do the mapping, so renaming a field leaves the JSON format
     * intact.
     */
    @Expose
    @SerializedName("batteryInfo")
    private BatteryInfoItemResponseEntity[] batteryInfoItemResponseEntity;

    @Expose
    @SerializedName("batteryInfoSection")
    private BatteryInfoResponseEntity batteryInfoResponseEntity;

    @Expose
    @SerializedName("time")
    private TimeResponseEntity time;

    @Expose
    @SerializedName("isDailyQuotaActivated")
    private int isDailyQuotaActivated;

    @Expose
    @SerializedName("dailyQuotaPercentage")
    private int dailyQuotaPercentage;

    @Expose
    @SerializedName("lastSeenVisible")
    private boolean lastSeenVisible;

    /**
     * Milliseconds since the epoch, held as a long. It is exposed only through getLastSeenDate,
     * and there is no getter for the raw number.
     */
    @Expose
    @SerializedName("lastSeenDate")
    private long lastSeenDate;

    /**
     * violations and socialViolations share one type, and the JSON key decides which one gets
     * filled.
     */
    @Expose
    @SerializedName("violations")
    private ViolationsResponseEntity violations;

    @Expose
    @SerializedName("socialViolations")
    private ViolationsResponseEntity socialViolations;

    /**
     * These are two lists of the same item type, filled from separate keys.
     */
    @Expose
    @SerializedName("socialStatisticApps")
    private SocialProtectionItemResponseEntity[] socialStatisticApps;

    @Expose
    @SerializedName("socialProtectionApps")
    private SocialProtectionItemResponseEntity[] socialProtectionApps;

    @Expose
    @SerializedName("socialMediaString")
    private String socialMediaString;

    @Expose
    @SerializedName("usedSites")
    private MobileWebItemResponseEntity[] usedSites;

    @Expose
    @SerializedName("usedApps")
    private MobileWebItemResponseEntity[] usedApps;

    @Expose
    @SerializedName("blockedApps")
    private MobileWebItemResponseEntity[] blockedApps;

    @Expose
    @SerializedName("wordCloud")
    private WordCloudResponseEntity wordCloud;

    public ActivityComponent[] getOrder() {
        return order;
    }

    public boolean isBatteryVisible() {
        return batteryVisible;
    }

    public BatteryInfoItemResponseEntity[] getBatteryInfoItemResponseEntity() {
        return batteryInfoItemResponseEntity;
    }

    public BatteryInfoResponseEntity getBatteryInfoResponseEntity() {
        return batteryInfoResponseEntity;
    }

    public TimeResponseEntity getTime() {
        return time;
    }

    /**
     * 1 when a daily quota is set.
     */
    public int getIsDailyQuotaActivated() {
        return isDailyQuotaActivated;
    }

    public int getDailyQuotaPercentage() {
        return dailyQuotaPercentage;
    }

    public boolean isLastSeenVisible() {
        return lastSeenVisible;
    }

    public ViolationsResponseEntity getViolations() {
        return violations;
    }

    public ViolationsResponseEntity getSocialViolations() {
        return socialViolations;
    }

    public SocialProtectionItemResponseEntity[] getSocialStatisticApps() {
        return socialStatisticApps;
    }

    public SocialProtectionItemResponseEntity[] getSocialProtectionApps() {
        return socialProtectionApps;
    }

    public String getSocialMediaString() {
        return socialMediaString;
    }

    public MobileWebItemResponseEntity[] getUsedSites() {
        return usedSites;
    }

    public MobileWebItemResponseEntity[] getUsedApps() {
        return usedApps;
    }

    public MobileWebItemResponseEntity[] getBlockedApps() {
        return blockedApps;
    }

    public WordCloudResponseEntity getWordCloud() {
        return wordCloud;
    }

    /**
     * Builds a new Date on each call, so a caller changing it leaves this object unchanged. A
     * missing key leaves 0 and gives the epoch itself.
     */
    public Date getLastSeenDate() {
        return new Date(lastSeenDate);
    }
}
