/*
 * Holds one popup entry parsed by Gson; `order` is a String, so it must be converted before any
 * numeric sorting, and every field may be null.
 */
package com.ixrania.surfie.comm.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class WhatsNewPopResponseItem(

    @SerializedName("desc")
    @Expose
    var desc: String? = null,

    @SerializedName("order")
    @Expose
    var order: String? = null,

    @SerializedName("title")
    @Expose
    var title: String? = null,
)
