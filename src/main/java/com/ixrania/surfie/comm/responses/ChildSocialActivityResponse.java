/*
 * Holds the social activity entity parsed by Gson, whether the JSON came from the server or the
 * offline cache; the getter gives null when childSocialActivity is missing.
 */
package com.ixrania.surfie.comm.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixrania.surfie.comm.responseentities.ChildSocialActivityResponseEntity;

/**
 * Answer of GetChildSocialActivity.py, also read back from the offline cache.
 */
public class ChildSocialActivityResponse extends BaseResponse {
    @Expose
    @SerializedName("childSocialActivity")
    private ChildSocialActivityResponseEntity childSocialActivity;

    public ChildSocialActivityResponseEntity getChildSocialActivity() {
        return childSocialActivity;
    }
}
