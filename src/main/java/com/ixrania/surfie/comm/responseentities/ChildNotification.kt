/*
 * One notification setting parsed by Gson, made Parcelable through kotlinx.parcelize so it can be
 * passed in Bundles or Intents between Android components.
 */
package com.ixrania.surfie.comm.responseentities

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Order and sub catalog name stay null when absent, while notificationId and status must always be
 * supplied.
 */
@Parcelize
data class ChildNotification(
    @SerializedName("child_notification_order")
    @Expose
    var childNotificationOrder: Int? = null,
    @SerializedName("notification_id")
    @Expose
    var notificationId: Int,
    @SerializedName("status")
    @Expose
    var status: Int,
    @SerializedName("sub_catolog_name")
    @Expose
    var subCatalogName:String?=null
    ):Parcelable
