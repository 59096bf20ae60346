package com.ixrania.surfie.comm.responseentities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The offending message of a chat violation with the messages before and after it.
 */
public class ViolationMessagesResponseEntity {
    @Expose
    @SerializedName("prevMsg")
    private List<ProfanityResponseEntityNew> prevMsg;

    @Expose
    @SerializedName("profanity")
    private ProfanityResponseEntityNew profanity;

    @Expose
    @SerializedName("nextMsg")
    private List<ProfanityResponseEntityNew> nextMsg;

    public List<ProfanityResponseEntityNew> getPrevMsg() {
        return prevMsg;
    }

    public ProfanityResponseEntityNew getProfanity() {
        return profanity;
    }

    public List<ProfanityResponseEntityNew> getNextMsg() {
        return nextMsg;
    }
}
