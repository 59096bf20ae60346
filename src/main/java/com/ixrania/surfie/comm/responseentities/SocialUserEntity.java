package com.ixrania.surfie.comm.responseentities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixrania.surfie.comm.enums.SocialUserActions;

/**
 * A social network account of the child and whether it is shown or hidden.
 */
public class SocialUserEntity {
    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("imageUrl")
    private String imageUrl;

    @Expose
    @SerializedName("status")
    private SocialUserActions status;

    @Expose
    @SerializedName("socialType")
    private int socialType;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public SocialUserActions getStatus() {
        return status;
    }

    public int getSocialType() {
        return socialType;
    }

    /**
     * Sort weight of the account list: shown accounts come before hidden ones.
     */
    public int getComparatorSocialUserActionValues() {
        return status == SocialUserActions.SHOW ? 1 : 0;
    }
}
