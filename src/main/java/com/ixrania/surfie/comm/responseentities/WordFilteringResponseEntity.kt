/*
 * Response model holding the integer read from "SocialFilteringSensitivity", alongside the fields
 * inherited from BaseResponse.
 */
package com.ixrania.surfie.comm.responseentities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.ixrania.surfie.comm.responses.BaseResponse

data class WordFilteringResponseEntity(

    @SerializedName("SocialFilteringSensitivity")
    @Expose
    var socialFilteringSensitivity: Int

) : BaseResponse()
