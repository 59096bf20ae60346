/*
 * Gson fills a participant's name, image and title from JSON keys of the same names, and the three
 * getters return them unchanged.
 */
package com.ixrania.surfie.comm.responseentities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A person taking part in a social violation.
 */
public class ViolationParticipantResponseEntity {
    @Expose
    @SerializedName("name")
    private String name;

    /**
     * Any of the three strings is null when its key is missing.
     */
    @Expose
    @SerializedName("image")
    private String image;

    @Expose
    @SerializedName("title")
    private String title;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }
}
