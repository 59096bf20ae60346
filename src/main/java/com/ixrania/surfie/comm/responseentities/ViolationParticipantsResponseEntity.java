/*
 * Groups a violation's participants as Gson reads them: one sender object and an array of
 * receivers, all of the single-participant type.
 */
package com.ixrania.surfie.comm.responseentities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The sender and the receivers of a social violation.
 */
public class ViolationParticipantsResponseEntity {
    @Expose
    @SerializedName("from")
    private ViolationParticipantResponseEntity from;

    /**
     * An array, so several receivers fit. It is null when the key is absent.
     */
    @Expose
    @SerializedName("to")
    private ViolationParticipantResponseEntity[] to;

    public ViolationParticipantResponseEntity getFrom() {
        return from;
    }

    public ViolationParticipantResponseEntity[] getTo() {
        return to;
    }
}
