/*
 * Language entry with an id, a display name and a short code; as a plain class it compares by
 * identity, not by field values.
 */
package com.ixrania.surfie.comm.responseentities

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
class AccountLanguageResponseEntity (
        @SerializedName("langId")
        var langId:String,
        @SerializedName("langName")
        var langName:String,
        @SerializedName("lang_short_name")
        var langCode:String) : Parcelable {

    /**
     * Shows only the name when rendered as text.
     */
    override fun toString(): String {
        return langName
    }
}
