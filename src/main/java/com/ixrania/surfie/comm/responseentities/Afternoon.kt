/*
 * Gson model for one times-of-day block: a nested integer grid, its start and end hours, and a
 * label.
 */
package com.ixrania.surfie.comm.responseentities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * hourList has no annotations, so Gson skips it under expose-only parsing and it stays null unless
 * set in code.
 */
data class Afternoon (
        @SerializedName("data")
        @Expose
        var data: List<List<Int>>,
        @SerializedName("endHour")
        @Expose
        var endHour: Int,
        @SerializedName("startHour")
        @Expose
        var startHour: Int,
        @SerializedName("timesOfDay")
        @Expose
        var timesOfDay: String,
        var hourList: List<String>? = null
)
