/*
 * Carries one location alert as Gson reads it from the server's JSON: a place given by a
 * latitude/longitude centre and a radius, plus its on/off status, type, time and the week days it
 * applies on. Every getter returns the stored value unchanged, so decoding the name and
 * interpreting the codes are left to the caller.
 */
package com.ixrania.surfie.comm.responseentities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A location alert of the child. The name arrives Base64-encoded.
 */
public class LocationAlertEntity {
    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("address")
    private String address;

    /**
     * Latitude and longitude are doubles, so fractional coordinates survive parsing. If both keys
     * are absent, both stay 0.0.
     */
    @Expose
    @SerializedName("lat")
    private double lat;

    @Expose
    @SerializedName("lon")
    private double lon;

    @Expose
    @SerializedName("radius")
    private int radius;

    @Expose
    @SerializedName("status")
    private int status;

    @Expose
    @SerializedName("type")
    private int type;

    @Expose
    @SerializedName("time")
    private int time;

    /**
     * Null when the JSON has no "weekDays" key. getWeekDays hands out this same array, so a caller
     * that changes its elements changes the entity.
     */
    @Expose
    @SerializedName("weekDays")
    private int[] weekDays;

    public int getId() {
        return id;
    }

    /**
     * Still Base64-encoded.
     */
    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public int getRadius() {
        return radius;
    }

    /**
     * 1 when the alert is on.
     */
    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public int[] getWeekDays() {
        return weekDays;
    }
}
