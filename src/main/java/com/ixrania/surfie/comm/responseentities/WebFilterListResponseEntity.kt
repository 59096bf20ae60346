/*
 * Wraps the "webdata" array; an empty list is the default when the key is missing.
 */
package com.ixrania.surfie.comm.responseentities

import com.google.gson.annotations.SerializedName
import com.ixrania.surfie.comm.responses.BaseResponse

data class WebFilterListResponseEntity(
    @SerializedName("webdata")
    val webData: List<WebFilterResponseEntity> = mutableListOf()
) : BaseResponse()
