/*
 * Gson model pairing a title string with its integer "refid" key.
 */
package com.ixrania.surfie.comm.responseentities

import com.google.gson.annotations.SerializedName

data class ProtectionSettingsResponseEntity(
    @SerializedName("title")
    var title: String,
    @SerializedName("refid")
    var refId: Int
)
