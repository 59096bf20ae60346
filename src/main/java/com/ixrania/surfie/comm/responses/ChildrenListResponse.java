package com.ixrania.surfie.comm.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity;

/**
 * Answer of GetChildrenList.py: the children, the account's whatsapp flag and the family time
 * mode of the power button (0 open, 1 to 3 paused or unavailable).
 */
public class ChildrenListResponse extends BaseResponse {
    @Expose
    @SerializedName("children")
    private ChildDataResponseEntity[] childrenArray;

    @Expose
    @SerializedName("whatsappActive")
    private int whatsappActive;

    @Expose
    @SerializedName("familyTimeMode")
    private int familyTimeMode;

    public ChildDataResponseEntity[] getChildrenArray() {
        return childrenArray;
    }

    public int getWhatsappActive() {
        return whatsappActive;
    }

    public int getFamilyTimeMode() {
        return familyTimeMode;
    }
}
