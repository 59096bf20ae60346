/*
 * Describes the SetBedTimeData.py call to BaseRequest through a method name and an ordered list of
 * five field keys. The field values come from the caller, not from this class. All constructor
 * parameters are marked nullable and are passed straight to the base constructor.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SetBedtimeDataRequest<T> extends BaseRequest<T> {
    public SetBedtimeDataRequest(@Nullable Class<T> clazz,
                                 @Nullable Response.Listener<T> listener,
                                 @Nullable Response.ErrorListener errorListener,
                                 @Nullable Context context,
                                 @Nullable UrlPrefix urlPrefix) {
        super(clazz, listener, errorListener, context, urlPrefix);
    }

    @Override
    protected @NotNull String getURLMethodName() {
        return "SetBedTimeData.py";
    }

    /**
     * Builds a new list on each call, in a fixed order: product, account, profile, then the
     * bedtime values and the time-control flag.
     */
    @Override
    protected @NotNull ArrayList<String> getDataKeys() {
        ArrayList<String> keys = new ArrayList<>();
        keys.add("productId");
        keys.add("accountId");
        keys.add("profileId");
        keys.add("bedtime_values");
        keys.add("time_control_on");
        return keys;
    }
}
