/*
 * Account-settings reply that pairs the current account data with the full country and language
 * lists to choose from, and is both a BaseResponse and a Parcelable for passing between screens.
 */
package com.ixrania.surfie.comm.responseentities

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.ixrania.surfie.comm.responses.BaseResponse
import kotlinx.android.parcel.Parcelize

@Parcelize
data class AccountSettingsDataResponseEntity(
        @SerializedName("accountData")
        var accountDataResponseEntity: AccountDataResponseEntity,
        @SerializedName("countryList")
        var countryList:ArrayList<AccountCountryResponseEntity>,
        @SerializedName("languageList")
        var languageList:ArrayList<AccountLanguageResponseEntity>


) : BaseResponse(), Parcelable
