package com.ixrania.surfie.comm.responseentities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixrania.surfie.comm.enums.Gender;

/**
 * The details of a notification that its text is built from. Also travels as JSON in intents.
 */
public class NotificationData {
    @Expose
    @SerializedName("type")
    private int type;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("gender")
    private Gender gender;

    @Expose
    @SerializedName("dateSent")
    private long dateSent;

    @Expose
    @SerializedName("socialType")
    private int socialType;

    @Expose
    @SerializedName("socialUserId")
    private String socialUserId;

    /**
     * The age group.
     */
    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public Gender getGender() {
        return gender;
    }

    /**
     * Seconds since the epoch.
     */
    public long getDateSent() {
        return dateSent;
    }

    public int getSocialType() {
        return socialType;
    }

    public String getSocialUserId() {
        return socialUserId;
    }
}
