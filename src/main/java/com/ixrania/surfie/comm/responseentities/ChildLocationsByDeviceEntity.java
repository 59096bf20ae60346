package com.ixrania.surfie.comm.responseentities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The child's locations, one entry per device.
 */
public class ChildLocationsByDeviceEntity {
    @Expose
    @SerializedName("locations")
    private DeviceLocationsResponseEntity[] locations;

    /**
     * The number of devices with locations; 0 means there is nothing to show.
     */
    public int checkLocationsEmpty() {
        return locations == null ? 0 : locations.length;
    }

    public DeviceLocationsResponseEntity[] getLocations() {
        return locations;
    }

    /**
     * The index of the device with this id, or 0 when none has it.
     */
    public int getDeviceIndex(String deviceId) {
        for (int i = 0; i < locations.length; i++) {
            if (deviceId.equals(locations[i].getDeviceId())) {
                return i;
            }
        }
        return 0;
    }
}
