/*
 * Describes the SetNotificationAction.py call to BaseRequest through a method name and an ordered
 * list of five field keys. Those keys identify a product, account, profile and notification, plus
 * the status to set. All constructor arguments are marked nullable.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SetNotificationCenterRequest<T> extends BaseRequest<T> {
    public SetNotificationCenterRequest(@Nullable Class<T> clazz, @Nullable Response.Listener<T> listener, @Nullable Response.ErrorListener errorListener, @Nullable Context context, @Nullable UrlPrefix urlPrefix) {
        super(clazz, listener, errorListener, context, urlPrefix);
    }

    @Override
    protected @NotNull String getURLMethodName() {
        return "SetNotificationAction.py";
    }

    /**
     * Builds a new list on each call, with notificationId and notificationStatus after the
     * product, account and profile keys.
     */
    @Override
    protected @NotNull ArrayList<String> getDataKeys() {
        ArrayList<String> keys = new ArrayList<>();
        keys.add("productId");
        keys.add("accountId");
        keys.add("profileId");
        keys.add("notificationId");
        keys.add("notificationStatus");
        return keys;
    }
}
