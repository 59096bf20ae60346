/*
 * Holds one notification category parsed from JSON by Gson, together with its child notifications,
 * and can be passed between Android components as a Parcelable.
 */
package com.ixrania.surfie.comm.responseentities

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * isExpandable is marked transient, so Gson skips it by default and it stays false after parsing.
 */
@Parcelize
data class GroupNotification(
    @Expose @SerializedName("category_id")
    var categoryId: Int,
    @Expose @SerializedName("category_name")
    var categoryName: String? = null,
    @Expose @SerializedName("category_order")
    var categoryOrder: String? = null,
    @Expose @SerializedName("category_status")
    var categoryStatus: Int,
    @Expose @SerializedName("notifications")
    var notifications: MutableList<ChildNotification>,
    @Expose @SerializedName("show_child")
    var showChild: Int,
    @Transient
    var isExpandable: Boolean = false
):Parcelable
