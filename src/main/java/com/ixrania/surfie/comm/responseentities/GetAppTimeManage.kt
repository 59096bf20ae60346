/*
 * Maps the "TimeClock" JSON array onto a list of GamesAndAppTimeManageItem entries.
 */
package com.ixrania.surfie.comm.responseentities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GetAppTimeManage(
    @SerializedName("TimeClock")
    @Expose
    var timeClock: List<GamesAndAppTimeManageItem>
)
