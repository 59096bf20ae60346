package com.ixrania.surfie.comm.responseentities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A location point of one device, with the end of the stay and how it is titled.
 */
public class ChildLocationByDeviceResponseEntity extends ChildLocationResponseEntity {
    @Expose
    @SerializedName("to")
    private long to;

    @Expose
    @SerializedName("ptType")
    private int ptType;

    /**
     * End of the stay, in milliseconds since the epoch.
     */
    public long getTo() {
        return to;
    }

    /**
     * 0 last seen, 1 since, 2 from-to.
     */
    public int getPtType() {
        return ptType;
    }
}
