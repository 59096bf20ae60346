/*
 * Holds the mobile activity entity parsed by Gson from the server or from cached JSON, with the
 * status from the base class; the getter returns null when absent.
 */
package com.ixrania.surfie.comm.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixrania.surfie.comm.responseentities.ChildMobileWebActivityResponseEntity;

/**
 * Answer of GetChildMobileActivity.py, also read back from the offline cache.
 */
public class ChildMobileActivityResponse extends BaseResponse {
    @Expose
    @SerializedName("childMobileActivity")
    private ChildMobileWebActivityResponseEntity childMobileActivity;

    public ChildMobileWebActivityResponseEntity getChildMobileActivity() {
        return childMobileActivity;
    }
}
