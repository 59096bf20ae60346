/*
 * Holds one device and its location points as Gson maps them. ChildLocationsByDeviceEntity keeps
 * an array of these and finds one by comparing deviceId.
 */
package com.ixrania.surfie.comm.responseentities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One device of the child and its location points.
 */
public class DeviceLocationsResponseEntity {
    @Expose
    @SerializedName("deviceId")
    private String deviceId;

    @Expose
    @SerializedName("deviceName")
    private String deviceName;

    @Expose
    @SerializedName("deviceProductId")
    private String deviceProductId;

    @Expose
    @SerializedName("deviceType")
    private String deviceType;

    /**
     * The Java name differs from the JSON key locations; the annotation maps it, and a missing key
     * leaves the array null.
     */
    @Expose
    @SerializedName("locations")
    private ChildLocationByDeviceResponseEntity[] locationsArray;

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceProductId() {
        return deviceProductId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public ChildLocationByDeviceResponseEntity[] getLocationsArray() {
        return locationsArray;
    }
}
