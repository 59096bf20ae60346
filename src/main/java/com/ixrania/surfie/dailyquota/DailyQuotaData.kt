/*
 * Parcelable quota record for one day, passed to fragments through Bundle arguments.
 */
package com.ixrania.surfie.dailyquota

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class DailyQuotaData(var id: Int, var time: String,var dayShort:String,var index:Int) : Parcelable {

}
