package com.ixrania.surfie.comm.responseentities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Where a bad word sits in a violation text, as character offsets.
 */
public class ProfanityResponseEntity {
    @Expose
    @SerializedName("beginChar")
    private int beginChar;

    @Expose
    @SerializedName("endChar")
    private int endChar;

    public int getBeginChar() {
        return beginChar;
    }

    public int getEndChar() {
        return endChar;
    }
}
