/*
 * Bedtime settings parsed by Gson: morning, afternoon and night blocks, start and end day numbers,
 * and the time control switch as an integer.
 */
package com.ixrania.surfie.comm.responseentities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Gson fills these non-null types reflectively, so a key missing from the JSON can still leave one
 * null at runtime.
 */
data class BedtimeValues(
    @SerializedName("afternoon")
    @Expose
    var afternoon: Afternoon,
    @SerializedName("end_day")
    @Expose
    var endDay: Int,
    @SerializedName("morning")
    @Expose
    var morning: Morning,
    @SerializedName("night")
    @Expose
    var night: Night,
    @SerializedName("start_day")
    @Expose
    var startDay: Int,
    @SerializedName("time_control_on")
    @Expose
    var isTimeControlSwitchEnabled: Int
)
