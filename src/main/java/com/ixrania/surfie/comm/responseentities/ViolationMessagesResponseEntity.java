/*
 * Holds a chat violation's context as Gson reads it: lists of messages before and after it, and
 * the single offending message between them. All are ChatMessageResponseEntity objects that the
 * getters return unchanged.
 */
package com.ixrania.surfie.comm.responseentities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The offending message of a chat violation with the messages before and after it.
 */
public class ViolationMessagesResponseEntity {
    /**
     * Either list is null when its key is absent. An empty JSON array gives an empty list instead.
     */
    @Expose
    @SerializedName("prevMsg")
    private List<ChatMessageResponseEntity> prevMsg;

    @Expose
    @SerializedName("profanity")
    private ChatMessageResponseEntity profanity;

    @Expose
    @SerializedName("nextMsg")
    private List<ChatMessageResponseEntity> nextMsg;

    public List<ChatMessageResponseEntity> getPrevMsg() {
        return prevMsg;
    }

    public ChatMessageResponseEntity getProfanity() {
        return profanity;
    }

    public List<ChatMessageResponseEntity> getNextMsg() {
        return nextMsg;
    }
}
