/*
 * Parcelable holder for the notification entries, so the parsed list can be passed through Android
 * bundles.
 */
package com.ixrania.surfie.comm.responseentities

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class NotificationList(

    @SerializedName("notificationDataList")
    @Expose
    var notificationDataList: List<GroupNotification>

) : Parcelable
