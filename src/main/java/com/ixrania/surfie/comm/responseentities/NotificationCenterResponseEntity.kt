/*
 * Gson model for a response carrying a nested notification list.
 */
package com.ixrania.surfie.comm.responseentities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.ixrania.surfie.comm.responses.BaseResponse

/**
 * Stays null when "get_notification_details" is absent from the JSON.
 */
data class NotificationCenterResponseEntity(

    @SerializedName("get_notification_details")
    @Expose
    var notificationList: NotificationList? = null
) : BaseResponse()
