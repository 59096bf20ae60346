/*
 * Nested Gson target: data wraps result, kept as text.
 */
package com.ixrania.surfie.comm.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of DeleteProfile.py: {"data": {"result": "0"}}, where "0" means deleted.
 */
public class DeleteProfileResponse extends BaseResponse {
    @Expose
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        @Expose
        @SerializedName("result")
        private String result;

        /**
         * A string, so callers compare text; null when the key is missing, and getData itself is
         * null without data.
         */
        public String getResult() {
            return result;
        }
    }
}
