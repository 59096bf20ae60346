/*
 * Gson-mapped, Parcelable country entry holding an id and a display name.
 */
package com.ixrania.surfie.comm.responseentities

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class AccountCountryResponseEntity (
        @SerializedName("countryId")
        var countryId:String,
        @SerializedName("countryName")
        var countryName:String) : Parcelable {

    /**
     * Text rendering shows only the name, never the id.
     */
    override fun toString(): String {
        return countryName
    }
}
