/*
 * Extends BaseResponse with two values that Gson reads under "profileId" and "policyItems", and
 * the getters return them unchanged.
 */
package com.ixrania.surfie.comm.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixrania.surfie.comm.responseentities.PolicyItemResponseEntity;

/**
 * Answer of AddChild.py: the new child's profile id and its protection presets.
 */
public class AddChildResponse extends BaseResponse {
    @Expose
    @SerializedName("profileId")
    private String profileId;

    /**
     * Null when the key is absent. Each element is one preset with its id and texts.
     */
    @Expose
    @SerializedName("policyItems")
    private PolicyItemResponseEntity[] policyItems;

    public String getProfileId() {
        return profileId;
    }

    public PolicyItemResponseEntity[] getPolicyItems() {
        return policyItems;
    }
}
