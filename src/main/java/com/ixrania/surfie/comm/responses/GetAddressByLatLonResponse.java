package com.ixrania.surfie.comm.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of GetAddressByLatLon.py: {"data": {"address": Base64 of the address}}.
 */
public class GetAddressByLatLonResponse extends BaseResponse {
    @Expose
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        @Expose
        @SerializedName("address")
        private String address;

        /**
         * The address still Base64-encoded.
         */
        public String getAddress() {
            return address;
        }
    }
}
