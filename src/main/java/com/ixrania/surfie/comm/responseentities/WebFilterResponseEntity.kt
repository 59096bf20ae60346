/*
 * Describes one entry of the "webdata" array: a URL, its image string, and integer allProfiles and
 * urlBlockAction values.
 */
package com.ixrania.surfie.comm.responseentities

import com.google.gson.annotations.SerializedName

data class WebFilterResponseEntity(
    @SerializedName("allProfiles")
    var allProfiles: Int,
    @SerializedName("image")
    var image: String,
    @SerializedName("url")
    var url: String,
    @SerializedName("urlBlockAction")
    var urlBlockAction: Int

)
