/*
 * Holds one category comparison of the child's usage against the average. It is either filled by
 * Gson or copied from an app item.
 */
package com.ixrania.surfie.comm.responseentities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixrania.surfie.comm.enums.Category;

/**
 * The child's usage of a category next to the average usage.
 */
public class ComparisonResponseEntity {
    @Expose
    @SerializedName("category")
    private Category category;

    @Expose
    @SerializedName("average")
    private int average;

    @Expose
    @SerializedName("usage")
    private int usage;

    /**
     * Kept for Gson now that another constructor exists.
     */
    public ComparisonResponseEntity() {
    }

    /**
     * The comparison of a single app.
     */
    public ComparisonResponseEntity(MobileWebItemResponseEntity item) {
        // Copies the item's fields directly rather than through getters; a null item throws
        // NullPointerException.
        category = item.category;
        average = item.average;
        usage = item.usage;
    }

    public Category getCategory() {
        return category;
    }

    public int getAverage() {
        return average;
    }

    public int getUsage() {
        return usage;
    }
}
