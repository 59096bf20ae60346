/*
 * Response body that nests the bedtime settings under the bedtime_values key, on top of
 * BaseResponse fields.
 */
package com.ixrania.surfie.comm.responseentities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.ixrania.surfie.comm.responses.BaseResponse

data class BedTimeDataResponseEntity(
    @SerializedName("bedtime_values")
    @Expose
    var bedtimeValues: BedtimeValues
): BaseResponse()
