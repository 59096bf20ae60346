/*
 * Turns bed-time data into one delimited string. Each of the morning, afternoon and night periods
 * gets a list of half-hour labels built from its start hour, and that list is stored back on the
 * period. Each data entry is then written as a starred label followed by its values. The lists
 * must be stored before the loops, because the loops read them back from the periods.
 */
package com.ixrania.surfie.utils

import com.ixrania.surfie.comm.responseentities.BedTimeDataResponseEntity

object BedTimesUtils {

    /**
     * Changes its argument by setting hourList on all three periods. The output has morning,
     * afternoon and night sections in that order, each after its own marker, with entries ended by
     * '/', '%' and '!' respectively.
     */
    fun formatResponseToRegexData(bedTimeData: BedTimeDataResponseEntity): String {
        val strBuilder = StringBuffer()

        // El array con las diferentes horas para cada valor de bit
        val nightHours = createHourList(
            bedTimeData.bedtimeValues.night.startHour,
            ((bedTimeData.bedtimeValues.night.data.size+1)/2)-1
        )

        // For n data entries the last index passed is ((n+1)/2)-1, which gives at least n labels:
        // n = 5 gives 2, so three hours and six labels, while n = 0 gives -1 and an empty list.
        val morningHours = createHourList(
            bedTimeData.bedtimeValues.morning.startHour,
            ((bedTimeData.bedtimeValues.morning.data.size+1)/2)-1
        )

        val afternoonHours = createHourList(
            bedTimeData.bedtimeValues.afternoon.startHour,
            ((bedTimeData.bedtimeValues.afternoon.data.size+1)/2)-1
        )

        bedTimeData.bedtimeValues.night.hourList = nightHours
        bedTimeData.bedtimeValues.afternoon.hourList = afternoonHours
        bedTimeData.bedtimeValues.morning.hourList = morningHours


        strBuilder.append("_______/")
        strBuilder.append("_______/")

        strBuilder.append("____R___/")
        /* Morning */
        bedTimeData.bedtimeValues.morning.data.forEachIndexed { index, dataHour ->
            strBuilder.append("*")
            strBuilder.append(bedTimeData.bedtimeValues.morning.hourList?.get(index))
            // Index 0 is checked first, so a single-entry period gets VT. Three entries starting
            // at hour 8 give labels *08:00VT*, *08:30GM* and *09:00VB*.
            when (index) {
                0 -> { strBuilder.append("VT") }
                bedTimeData.bedtimeValues.morning.data.size-1 -> { strBuilder.append("VB") }
                else -> { strBuilder.append("GM") }
            }
            strBuilder.append("*")
            dataHour.forEach {
                strBuilder.append(it)
            }
            strBuilder.append("/")

        }
        strBuilder.append("____F___%")

        /* Afternoon */
        bedTimeData.bedtimeValues.afternoon.data.forEachIndexed { index, dataHour ->
            strBuilder.append("*")
            strBuilder.append(bedTimeData.bedtimeValues.afternoon.hourList?.get(index))
            when (index) {
                0 -> { strBuilder.append("VT") }
                bedTimeData.bedtimeValues.afternoon.data.size-1 -> { strBuilder.append("VB") }
                else -> { strBuilder.append("GM") }
            }
            strBuilder.append("*")
            dataHour.forEach {
                strBuilder.append(it)
            }
            strBuilder.append("%")

        }

        strBuilder.append("____N___!")

        /* Night */
        bedTimeData.bedtimeValues.night.data.forEachIndexed { index, dataHour ->
            strBuilder.append("*")
            strBuilder.append(bedTimeData.bedtimeValues.night.hourList?.get(index))
            when (index) {
                0 -> { strBuilder.append("VT") }
                bedTimeData.bedtimeValues.night.data.size-1 -> { strBuilder.append("VB") }
                else -> { strBuilder.append("GM") }
            }
            strBuilder.append("*")
            dataHour.forEach {
                strBuilder.append(it)
            }
            strBuilder.append("!")

        }


        return  strBuilder.toString()
    }

    /**
     * Returns two labels per hour, on the hour and then half past, for size + 1 hours because the
     * range is inclusive. Hour 24 wraps to 0, so start 23 with size 1 gives 23:00, 23:30, 00:00,
     * 00:30.
     */
    private fun createHourList(startHour: Int, size: Int): List<String> {
        var hour = startHour
        val hourList = mutableListOf<String>()

        for (i in 0..size) {
            if (hour == 24) hour = 0 // Si es medianoche, seteamos el contador a 0

            hourList.add(convertNumberToHHMM(hour, false))
            hourList.add(convertNumberToHHMM(hour, true))
            hour++
        }
        return hourList
    }

    /**
     * Pads hours up to 9 with a leading zero, so 7 with isHalfHour gives 07:30.
     */
    private fun convertNumberToHHMM(hour: Int, isHalfHour: Boolean): String {
        return if (hour <= 9) {
            if (isHalfHour)"0$hour:30" else "0$hour:00"
        } else {
            if (isHalfHour)"$hour:30" else "$hour:00"
        }
    }
}
