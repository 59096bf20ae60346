/*
 * Daily quota response: a start day number plus the seven day slots read from the daily_quata key.
 */
package com.ixrania.surfie.comm.responseentities

import com.google.gson.annotations.SerializedName
import com.ixrania.surfie.comm.responses.BaseResponse

data class DailyQuotaResponseEntity(
    @SerializedName("start_day")
    val startDay:Int,
    @SerializedName("daily_quata")
    val dailyQuotaItems: DailyQuotaItemResponseEntity
): BaseResponse()
