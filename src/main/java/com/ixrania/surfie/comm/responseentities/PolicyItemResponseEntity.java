/*
 * Holds one preset as Gson reads it: its identity arrives under "id" as a PolicyItemsType
 * constant, alongside three display texts that the getters return unchanged.
 */
package com.ixrania.surfie.comm.responseentities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixrania.surfie.comm.enums.PolicyItemsType;

/**
 * A protection preset with its texts.
 */
public class PolicyItemResponseEntity {
    /**
     * Gson matches the JSON value to a PolicyItemsType constant. A value with no matching constant
     * leaves id null.
     */
    @Expose
    @SerializedName("id")
    private PolicyItemsType id;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("footer")
    private String footer;

    public PolicyItemsType getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getFooter() {
        return footer;
    }
}
