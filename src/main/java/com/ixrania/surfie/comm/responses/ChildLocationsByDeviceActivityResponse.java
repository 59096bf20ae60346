/*
 * Gson target for the per-device location answer; besides the inherited status it holds one
 * entity, which stays null when the JSON lacks childLocations.
 */
package com.ixrania.surfie.comm.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixrania.surfie.comm.responseentities.ChildLocationsByDeviceEntity;

/**
 * Answer of GetChildLocationsByDevice.py: {"childLocations": {"locations": [one entry per
 * device]}}.
 */
public class ChildLocationsByDeviceActivityResponse extends BaseResponse {
    @Expose
    @SerializedName("childLocations")
    private ChildLocationsByDeviceEntity childLocations;

    public ChildLocationsByDeviceEntity getChildLocations() {
        return childLocations;
    }
}
