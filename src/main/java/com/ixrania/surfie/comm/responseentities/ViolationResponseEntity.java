/*
 * Carries one violation as Gson reads it, in a single shape that covers both kinds. Site or app
 * fields such as categories, usage, reasons and attempts sit next to social fields such as chat
 * name, text, direction, profanity offsets, surrounding messages and participants. Fields the
 * server leaves out stay at Java defaults of null, 0 or false, so which ones are set depends on
 * the kind. The getters return fields unchanged, except getCategoriesString, which borrows
 * MobileWebItemResponseEntity's static helper to join the category texts.
 */
package com.ixrania.surfie.comm.responseentities;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixrania.surfie.comm.enums.BlockedReason;
import com.ixrania.surfie.comm.enums.Category;
import com.ixrania.surfie.comm.enums.RiskLevel;
import com.ixrania.surfie.comm.enums.ViolationDirection;

import java.util.List;

/**
 * One violation: a blocked site or app, or a social message with its context.
 */
public class ViolationResponseEntity {
    @Expose
    @SerializedName("image")
    private String image;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("chatName")
    private String chatName;

    @Expose
    @SerializedName("text")
    private String text;

    @Expose
    @SerializedName("socialUserId")
    private String socialUserId;

    @Expose
    @SerializedName("categories")
    private Category[] categories;

    @Expose
    @SerializedName("usage")
    private int usage;

    @Expose
    @SerializedName("reasons")
    private BlockedReason[] reasons;

    @Expose
    @SerializedName("attempts")
    private int attempts;

    @Expose
    @SerializedName("direction")
    private ViolationDirection direction;

    @Expose
    @SerializedName("socialType")
    private int socialType;

    /**
     * Kept as the number the JSON sends rather than a boolean, so callers compare it with 1.
     */
    @Expose
    @SerializedName("isPollType")
    private int isPollType;

    @Expose
    @SerializedName("risk")
    private RiskLevel risk;

    /**
     * A long, because milliseconds since the epoch pass 2,147,483,647 after about 25 days and
     * would overflow an int. An absent key leaves 0.
     */
    @Expose
    @SerializedName("time")
    private long time;

    /**
     * Gson fills this as a list, or leaves it null when the key is missing.
     */
    @Expose
    @SerializedName("iconsList")
    private List<String> iconsList;

    /**
     * Null when the key is absent. Each element holds one begin and end character offset pair.
     */
    @Expose
    @SerializedName("profanities")
    private ProfanityResponseEntity[] profanities;

    @Expose
    @SerializedName("messages")
    private ViolationMessagesResponseEntity messages;

    @Expose
    @SerializedName("participants")
    private ViolationParticipantsResponseEntity participants;

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getChatName() {
        return chatName;
    }

    public String getText() {
        return text;
    }

    public String getSocialUserId() {
        return socialUserId;
    }

    public String getCategoriesString(Context context) {
        // Follows the helper's rules: null categories give the empty string, and entries are
        // joined with ", ".
        return MobileWebItemResponseEntity.categoriesString(categories, context);
    }

    public int getUsage() {
        return usage;
    }

    public BlockedReason[] getReasons() {
        return reasons;
    }

    public int getAttempts() {
        return attempts;
    }

    public ViolationDirection getDirection() {
        return direction;
    }

    /**
     * 1 for a chat.
     */
    public int getSocialType() {
        return socialType;
    }

    /**
     * 1 for a poll message.
     */
    public int getIsPollType() {
        return isPollType;
    }

    public RiskLevel getRisk() {
        return risk;
    }

    /**
     * Milliseconds since the epoch.
     */
    public long getTime() {
        return time;
    }

    public List<String> getIconsList() {
        return iconsList;
    }

    public ProfanityResponseEntity[] getProfanities() {
        return profanities;
    }

    public ViolationMessagesResponseEntity getMessages() {
        return messages;
    }

    public ViolationParticipantsResponseEntity getParticipants() {
        return participants;
    }
}
