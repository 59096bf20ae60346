/*
 * Gson target pairing the inherited status with one notification entity; the getter, named unlike
 * the field, returns null when notificationData is missing.
 */
package com.ixrania.surfie.comm.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixrania.surfie.comm.responseentities.NotificationResponseEntity;

/**
 * Answer of GetNotificationData.py: the notification a push message stands for.
 */
public class NotificationDataResponse extends BaseResponse {
    @Expose
    @SerializedName("notificationData")
    private NotificationResponseEntity notificationData;

    public NotificationResponseEntity getNotificationDataResponse() {
        return notificationData;
    }
}
