/*
 * Holds the account's country and language ids, read from snake_case JSON keys, plus optional
 * license details, and is Parcelable for bundles.
 */
package com.ixrania.surfie.comm.responseentities

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class AccountDataResponseEntity(
        @SerializedName("country_id")
        var countryId:String,
        @SerializedName("language_id")
        var languageId:String,
        @SerializedName("licenseInfoDict")
        var licenseInfoResponseEntity:LicenseInfoResponseEntity? = null
): Parcelable
