/*
 * Holds a time range as two epoch-millisecond values and prints both ends as dates.
 */
package com.dorvarex.callme.personal.model

import tv.athena.annotation.ProguardKeepClass
import java.text.SimpleDateFormat
import java.util.Date

@ProguardKeepClass
class DateRangeBean {
    var begTime: Long = 0
    var endTime: Long = 0
    override fun toString(): String {
        // A new formatter is made on each call and uses the default time zone, so begTime 0 prints
        // 1970-01-01 in UTC but 1969-12-31 west of UTC.
        val format = SimpleDateFormat("yyyy-MM-dd")
        val begDate = Date(begTime)
        val endDate = Date(endTime)

        return format.format(begDate) + " - " + format.format(endDate)
    }

}
