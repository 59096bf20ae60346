/*
 * Carries license details parsed from JSON: the trial title, the expiry and the protected device
 * count, all kept as strings.
 */
package com.ixrania.surfie.comm.responseentities

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class LicenseInfoResponseEntity(
    @SerializedName("account_trial_title")
    val accountTrialTitle: String,
    @SerializedName("expires_on")
    val expiresOn: String,
    @SerializedName("protected_devices")
    val protectedDevices: String):Parcelable
