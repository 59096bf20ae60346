/*
 * Wraps a parsed reply whose "GetAppTimeManage" JSON object carries the entry list, on top of what
 * BaseResponse declares.
 */
package com.ixrania.surfie.comm.responseentities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.ixrania.surfie.comm.responses.BaseResponse

data class GamesAndAppTimeManageResponseEntity(
    @SerializedName("GetAppTimeManage")
    @Expose
    val getAppTimeManage: GetAppTimeManage
    ) : BaseResponse()
