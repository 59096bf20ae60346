/*
 * Gson target whose nested Data carries psDeviceId.
 */
package com.ixrania.surfie.comm.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of SetDeviceRegistrationKey.py: {"data": {"psDeviceId": id}}, where -1 means no id.
 */
public class RegistrationDeviceResponse extends BaseResponse {
    @Expose
    @SerializedName("data")
    private Data data;

    public Data getData() {
        // Null when the answer has no data object.
        return data;
    }

    public static class Data {
        /**
         * Gson builds Data through its no-argument constructor, so a missing psDeviceId keeps -1.
         */
        @Expose
        @SerializedName("psDeviceId")
        private int psDeviceId = -1;

        public int getPSDeviceId() {
            return psDeviceId;
        }
    }
}
