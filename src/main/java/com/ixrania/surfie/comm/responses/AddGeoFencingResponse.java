/*
 * Adds to BaseResponse the nested object that wraps the new fence id. Gson fills Data from the
 * "data" key.
 */
package com.ixrania.surfie.comm.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of AddGeoFencing.py: {"data": {"id": fence id}}.
 */
public class AddGeoFencingResponse extends BaseResponse {
    @Expose
    @SerializedName("data")
    private Data data;

    /**
     * Null if the response has no "data" object, so check it before calling getId.
     */
    public Data getData() {
        return data;
    }

    public static class Data {
        @Expose
        @SerializedName("id")
        private int id;

        /**
         * 0 when the data object has no id, because Gson leaves the int at its default.
         */
        public int getId() {
            return id;
        }
    }
}
