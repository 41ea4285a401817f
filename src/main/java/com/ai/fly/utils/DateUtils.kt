/*
 * Helpers that decide whether two instants fall on the same calendar day, judged in the default
 * time zone.
 */
package com.ai.fly.utils

import java.text.SimpleDateFormat
import java.util.Calendar

object DateUtils {

    /**
     * Each string must hold epoch milliseconds. A null argument, or one that Long.parseLong
     * rejects, returns false because the exception is caught. The format-then-parse round trip
     * through the pattern drops the milliseconds before each value is placed in a Calendar.
     */
    fun isSameDayTimestamp(d1: String?, d2: String?): Boolean {
        return try {
            d1 ?: return false
            d2 ?: return false
            val cal1 = Calendar.getInstance()
            val cal2 = Calendar.getInstance()
            val formatter1 = SimpleDateFormat("yyyy-MM-dd  HH:mm:ss")
            val formatter2 = SimpleDateFormat("yyyy-MM-dd  HH:mm:ss")
            val sds1 = formatter1.format(java.lang.Long.parseLong(d1))
            val sds2 = formatter2.format(java.lang.Long.parseLong(d2))
            val date1 = formatter1.parse(sds1)
            val date2 = formatter2.parse(sds2)
            cal1.time = date1
            cal2.time = date2
            return isSameDay(cal1, cal2)
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    fun isSameDay(cal1: Calendar?, cal2: Calendar?): Boolean {
        if (cal1 != null && cal2 != null) {
            // Comparing era, year and day-of-year is enough to pin down a single calendar day;
            // either argument being null gives false.
            return cal1[Calendar.ERA] == cal2[Calendar.ERA] && cal1[Calendar.YEAR] == cal2[Calendar.YEAR] && cal1[Calendar.DAY_OF_YEAR] == cal2[Calendar.DAY_OF_YEAR]
        }
        return false
    }
}
