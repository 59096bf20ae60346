package com.ixrania.surfie.comm.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixrania.surfie.comm.responseentities.ChildOverviewActivityResponseEntity;

/**
 * Answer of GetChildOverviewActivity.py. socialSafeSpeakStatus picks the social section of the
 * summary: 1 violations, 2 statistics, 3 the social media text.
 */
public class ChildOverviewActivityResponse extends BaseResponse {
    @Expose
    @SerializedName("childOverviewActivity")
    private ChildOverviewActivityResponseEntity childOverviewActivity;

    @Expose
    @SerializedName("socialSafeSpeakStatus")
    private int socialSafeSpeakStatus;

    public ChildOverviewActivityResponseEntity getChildOverviewActivity() {
        return childOverviewActivity;
    }

    public int getSocialSafeSpeakStatus() {
        return socialSafeSpeakStatus;
    }
}
