/*
 * Quota values for seven day slots, day0 through day6, kept as strings; any slot whose key is
 * missing from the JSON stays null.
 */
package com.ixrania.surfie.comm.responseentities

import com.google.gson.annotations.SerializedName

data class DailyQuotaItemResponseEntity(
    @SerializedName("day0")
    var day0: String?= null,
    @SerializedName("day1")
    var day1: String?= null,
    @SerializedName("day2")
    var day2: String?= null,
    @SerializedName("day3")
    var day3: String?= null,
    @SerializedName("day4")
    var day4: String?= null,
    @SerializedName("day5")
    var day5: String?= null,
    @SerializedName("day6")
    var day6: String?= null
)
