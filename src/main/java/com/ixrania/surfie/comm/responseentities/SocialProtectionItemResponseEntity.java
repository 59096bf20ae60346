/*
 * Holds one social app's protection row as Gson reads it. Three codes arrive as plain ints and are
 * converted only when read. getContentType, getAction and getStatus each pass the stored int
 * through a lookup in GlobalDefinitions, so the conversion runs again on every call. The result
 * for an unmatched code depends on those lookups. The remaining getters return the stored strings
 * and counters unchanged.
 */
package com.ixrania.surfie.comm.responseentities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixrania.surfie.enums.GlobalDefinitions;

/**
 * A social app the child uses, with what the protection analysed there and how well it is
 * protected.
 */
public class SocialProtectionItemResponseEntity {
    @Expose
    @SerializedName("image")
    private String image;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("socialType")
    private int socialType;

    @Expose
    @SerializedName("protectionCounter")
    private int protectionCounter;

    /**
     * Stored raw. An absent key leaves 0, which getContentType still passes to the lookup.
     */
    @Expose
    @SerializedName("contentType")
    private int contentType;

    /**
     * This code is converted through fromInteger, while content type and status go through
     * fromKey.
     */
    @Expose
    @SerializedName("action")
    private int action;

    /**
     * Stored raw like the other two codes, and also 0 when the key is missing.
     */
    @Expose
    @SerializedName("status")
    private int status;

    @Expose
    @SerializedName("extraData")
    private String extraData;

    @Expose
    @SerializedName("topTitle")
    private String topTitle;

    @Expose
    @SerializedName("subTitle")
    private String subTitle;

    @Expose
    @SerializedName("alertText")
    private String alertText;

    @Expose
    @SerializedName("protectionStatusText")
    private String protectionStatusText;

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    /**
     * Index into social_analyzed_array.
     */
    public int getSocialType() {
        return socialType;
    }

    public int getProtectionCounter() {
        return protectionCounter;
    }

    public GlobalDefinitions.SocialViewTypeEnum getContentType() {
        // Converts on each call, with no caching. The result for an unknown code is decided in
        // SocialViewTypeEnum.
        return GlobalDefinitions.SocialViewTypeEnum.fromKey(contentType);
    }

    public GlobalDefinitions.SocialProtectionActions getAction() {
        return GlobalDefinitions.SocialProtectionActions.fromInteger(action);
    }

    public GlobalDefinitions.ProtectionStatus getStatus() {
        return GlobalDefinitions.ProtectionStatus.fromKey(status);
    }

    public String getExtraData() {
        return extraData;
    }

    public String getTopTitle() {
        return topTitle;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getAlertText() {
        return alertText;
    }

    public String getProtectionStatusText() {
        return protectionStatusText;
    }
}
