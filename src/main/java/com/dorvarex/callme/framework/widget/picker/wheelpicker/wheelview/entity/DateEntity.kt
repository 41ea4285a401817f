/*
 * Converts between the picker's 1-based months and Calendar's 0-based ones, in both directions.
 */
package com.dorvarex.callme.framework.widget.picker.wheelpicker.wheelview.entity

import java.util.Calendar

/** A day of the date picker; month runs from 1 to 12. */
class DateEntity(val year: Int, val month: Int, val day: Int) {
    fun toCalendar(): Calendar = Calendar.getInstance().apply {
        // clear() zeroes the time fields, so the result is the start of that day in the default
        // time zone.
        clear()
        set(year, month - 1, day)
    }

    companion object {
        @JvmStatic
        fun fromTimestamp(millis: Long): DateEntity {
            val c = Calendar.getInstance().apply { timeInMillis = millis }
            return DateEntity(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH))
        }
    }
}
