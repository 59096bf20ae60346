package com.ixrania.surfie.comm.responseentities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The summary tab's word cloud: an HTML text and the social account it belongs to.
 */
public class WordCloudResponseEntity {
    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("html")
    private String html;

    @Expose
    @SerializedName("socialId")
    private String socialId;

    public String getTitle() {
        return title;
    }

    public String getHtml() {
        return html;
    }

    public String getSocialId() {
        return socialId;
    }
}
