/*
 * Holds a Gson-parsed morning time-of-day block: its start and end hours, a label, and a nested
 * integer list under data.
 */
package com.ixrania.surfie.comm.responseentities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Morning(
    @Expose @SerializedName("data")
    var data: List<List<Int>>,
    @Expose @SerializedName("endHour")
    var endHour: Int,
    @Expose @SerializedName("startHour")
    var startHour: Int,
    @Expose @SerializedName("timesOfDay")
    var timesOfDay: String,
    var hourList: List<String>? = null
)
