package com.ixrania.surfie.comm.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of GenerateTinyUrl.py and GenerateSmartLink.py: {"url": the link to share}.
 */
public class GenerateTinyUrlResponse extends BaseResponse {
    @Expose
    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }
}
