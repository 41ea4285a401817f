package com.dorvarex.callme.framework.util

import java.util.Calendar
import java.util.Locale

/**
 * Dates of the pickers, as epoch milliseconds, and call lengths.
 */
object TimeUtil {
    /** The date the birthday picker starts at: 1999-01-01, the app's default birthday. */
    private const val DEFAULT_YEAR = 1999

    /** The latest date that can be picked: now. */
    fun getMaxTimestamp(): Long = System.currentTimeMillis()

    /** Midnight of a day; month runs from 1 to 12. */
    fun getTimestamp(year: Int, month: Int, day: Int): Long = Calendar.getInstance().run {
        clear()
        set(year, month - 1, day)
        timeInMillis
    }

    fun getDefaultTimestamp(): Long = getTimestamp(DEFAULT_YEAR, 1, 1)

    /** A call's length in seconds as h:mm:ss, e.g. 3725 gives "1:02:05". */
    fun formatDuration(seconds: Long): String =
        String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
}
