package com.ixrania.surfie.comm.responseentities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A place where the child was: position, accuracy, time and, when saved, its name.
 */
public class ChildLocationResponseEntity {
    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("address")
    private String address;

    @Expose
    @SerializedName("lat")
    private double latitude;

    @Expose
    @SerializedName("lon")
    private double longitude;

    @Expose
    @SerializedName("accuracy")
    private double accuracy;

    @Expose
    @SerializedName("date")
    private long date;

    /**
     * Empty when the place has no name.
     */
    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * In metres.
     */
    public double getAccuracy() {
        return accuracy;
    }

    /**
     * Milliseconds since the epoch.
     */
    public long getDate() {
        return date;
    }
}
