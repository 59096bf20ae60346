/*
 * Describes one app or site row as Gson builds it from the server's JSON, with enum-typed action,
 * categories, period of day and block reasons next to plain usage numbers. The getters return
 * fields unchanged except getCategoriesString, which turns the categories array into one display
 * line through the static categoriesString helper. ViolationResponseEntity calls the same helper
 * for its own categories, so both kinds of rows format categories alike.
 */
package com.ixrania.surfie.comm.responseentities;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixrania.surfie.comm.enums.BlockedReason;
import com.ixrania.surfie.comm.enums.Category;
import com.ixrania.surfie.comm.enums.MobileWebAction;
import com.ixrania.surfie.comm.enums.PeriodOfDay;

/**
 * An app or a web site the child used, with its usage and what the parent set for it.
 */
public class MobileWebItemResponseEntity {
    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("currentAction")
    private MobileWebAction currentAction;

    @Expose
    @SerializedName("image")
    private String image;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("time")
    private String time;

    /**
     * The Java name differs from the JSON key "storeData", so the annotation alone ties the two
     * together. If the key is absent, the value stays 0.
     */
    @Expose
    @SerializedName("storeData")
    private int mStoreData;

    @Expose
    @SerializedName("categories")
    private Category[] categories;

    @Expose
    @SerializedName("category")
    Category category;

    @Expose
    @SerializedName("usage")
    int usage;

    @Expose
    @SerializedName("average")
    int average;

    @Expose
    @SerializedName("mostUsedAt")
    private PeriodOfDay mostUsedAt;

    @Expose
    @SerializedName("index")
    private int index;

    @Expose
    @SerializedName("reasons")
    private BlockedReason[] reasons;

    /**
     * The categories' texts joined with ", ".
     */
    static String categoriesString(Category[] categories, Context context) {
        // The separator is appended only when the builder already holds text, so the line never
        // starts or ends with ", ". Example: categories whose texts are "A" and "B" give "A, B",
        // and a single one gives "A".
        StringBuilder sb = new StringBuilder();
        // A null array, as when the JSON lacks the key, returns the empty string instead of
        // failing.
        if (categories != null) {
            for (Category category : categories) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                // Each element must be non-null, because getString is called on it directly with
                // the given context.
                sb.append(category.getString(context));
            }
        }
        return sb.toString();
    }

    public int getId() {
        return id;
    }

    public MobileWebAction getCurrentAction() {
        return currentAction;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getTime() {
        return time;
    }

    /**
     * 0 when the description is shown instead of the categories.
     */
    public int getStoreData() {
        return mStoreData;
    }

    /**
     * The context is passed through to each Category's getString.
     */
    public String getCategoriesString(Context context) {
        return categoriesString(categories, context);
    }

    /**
     * In seconds.
     */
    public int getUsage() {
        return usage;
    }

    public PeriodOfDay getMostUsedAt() {
        return mostUsedAt;
    }

    public int getIndex() {
        return index;
    }

    public BlockedReason[] getReasons() {
        return reasons;
    }
}
