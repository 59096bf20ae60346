/*
 * Gson model of one named item and its integer status value from JSON.
 */
package com.ixrania.surfie.comm.responseentities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class StatusResponse(
    @SerializedName("name")
    @Expose
    val name: String,
    @SerializedName("status")
    @Expose
    val status: Int
)
