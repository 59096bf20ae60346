/*
 * Holds the popup texts sent back with a refused family-time change, next to the fields inherited
 * from BaseResponse. Gson fills the nested PopupMessage from the JSON object under "popupMessage",
 * and every getter returns its value unchanged.
 */
package com.ixrania.surfie.comm.responseentities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixrania.surfie.comm.responses.BaseResponse;

/**
 * Answer of SetFamilyTimeMode.py. A refused change carries the popup the app shows.
 */
public class FamilyTimeErrorResponseEntity extends BaseResponse {
    /**
     * Stays null when the JSON has no "popupMessage" object, so check it before reading any text.
     */
    @Expose
    @SerializedName("popupMessage")
    private PopupMessage popupMessage;

    public PopupMessage getPopupMessage() {
        return popupMessage;
    }

    /**
     * Any of the four texts is null when its key is missing from the JSON object.
     */
    public static class PopupMessage {
        @Expose
        @SerializedName("title")
        private String title;

        @Expose
        @SerializedName("subTitle")
        private String subTitle;

        @Expose
        @SerializedName("message")
        private String message;

        @Expose
        @SerializedName("btnText")
        private String btnText;

        public String getTitle() {
            return title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getMessage() {
            return message;
        }

        public String getBtnText() {
            return btnText;
        }
    }
}
