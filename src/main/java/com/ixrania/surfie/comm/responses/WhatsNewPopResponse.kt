/*
 * Holds a popup payload parsed by Gson: a heading and a list of items, where the list and its
 * entries may be null.
 */
package com.ixrania.surfie.comm.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class WhatsNewPopResponse(

    @SerializedName("mainheading")
    @Expose
    var mainHeading: String? = null,

    @SerializedName("result_list")
    @Expose
    var resultList: List<WhatsNewPopResponseItem?>? = null,
) : BaseResponse()
