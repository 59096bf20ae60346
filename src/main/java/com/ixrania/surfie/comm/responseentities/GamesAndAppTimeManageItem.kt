/*
 * Holds one app or game entry from a server reply, which Gson fills by mapping each snake_case
 * JSON key onto its Kotlin property. The seven day fields, action and isExpanded are var, so they
 * can be changed after parsing; the other properties stay fixed.
 */
package com.ixrania.surfie.comm.responseentities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GamesAndAppTimeManageItem(
    @SerializedName("action")
    @Expose
    var action: Int,
    @SerializedName("app_id")
    @Expose
    val appId: String,
    @SerializedName("day0")
    @Expose
    var day0: String,
    @SerializedName("day1")
    @Expose
    var day1: String,
    @SerializedName("day2")
    @Expose
    var day2: String,
    @SerializedName("day3")
    @Expose
    var day3: String,
    @SerializedName("day4")
    @Expose
    var day4: String,
    @SerializedName("day5")
    @Expose
    var day5: String,
    @SerializedName("day6")
    @Expose
    var day6: String,
    @SerializedName("display")
    @Expose
    val display: Int,
    @SerializedName("image")
    @Expose
    val image: String,
    @SerializedName("is_product_list")
    @Expose
    val isProductList: Int,
    @SerializedName("name")
    @Expose
    val name: String,
    @SerializedName("ps_categories")
    @Expose
    val psCategories: String,
    @SerializedName("start_day")
    @Expose
    val startDay: Int,
    @SerializedName("store_apps_id")
    @Expose
    val storeAppsId: String,
    @SerializedName("type")
    @Expose
    val type: Int,
    @Transient
    var isExpanded: Boolean = false
)
