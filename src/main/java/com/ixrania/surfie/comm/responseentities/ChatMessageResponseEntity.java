package com.ixrania.surfie.comm.responseentities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One chat message around a social violation. An empty one pads the message list.
 */
public class ChatMessageResponseEntity {
    @Expose
    @SerializedName("text")
    private String text;

    public String getText() {
        return text;
    }
}
