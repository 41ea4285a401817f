/*
 * Turns a timestamp into a short label relative to now. The label is a minutes-or-hours string for
 * today, a "yesterday" string, a month-day date within the current year, or a full date for other
 * years.
 */
package com.ai.fly.utils

import com.ai.fly.base.R
import com.dralavo.commonutil.android.ResourceUtil

import java.text.SimpleDateFormat
import java.util.Calendar

object RelativeTimeFormatter {

    /**
     * Both calendars and both formats are single shared instances, and every call overwrites their
     * state.
     */
    private val currCalendar = Calendar.getInstance()

    private val targetCalendar = Calendar.getInstance()

    private val monthDayFormat = SimpleDateFormat("MM-dd")

    private val yearMonthDayFormat = SimpleDateFormat("yyyy-MM-dd")

    fun formatRelativeTime(timestamp: Long): String {
        val nowTime = System.currentTimeMillis()
        // 时间戳大于本地时间时按当前时间处理
        var timestamp2 = timestamp
        // Future timestamps are clamped to now, so they read as just now.
        if (timestamp2 > nowTime) {
            timestamp2 = nowTime
        }

        val formatTime: String
        targetCalendar.timeInMillis = timestamp2
        currCalendar.timeInMillis = nowTime
        if (currCalendar[Calendar.YEAR] == targetCalendar[Calendar.YEAR]) {

            // Example for today: 45 s gives the zero-minutes string, 150 s gives 2 minutes, and
            // 7300 s gives 2 hours.
            if (currCalendar[Calendar.DAY_OF_YEAR] == targetCalendar[Calendar.DAY_OF_YEAR]) {
                // 今天
                val second = ((nowTime - timestamp2) / 1000).toInt()
                formatTime = if (second < 60) {
                    ResourceUtil.getString(R.string.time_zero_min)
                } else if (second < 3600) {
                    ResourceUtil.getFormattedString(R.string.time_min_ago, second / 60)
                } else {
                    ResourceUtil.getFormattedString(R.string.time_hour_ago, second / 3600)
                }
            } else {
                // "Yesterday" is only detected inside the same year. On January 1, a December 31
                // timestamp falls to the full-date branch instead.
                if (currCalendar[Calendar.DAY_OF_YEAR] - 1 == targetCalendar[Calendar.DAY_OF_YEAR]) {
                    // 昨天
                    formatTime = ResourceUtil.getString(R.string.time_yesterday)
                } else {
                    // 今年更早的日期：月-日
                    formatTime = monthDayFormat.format(targetCalendar.time)
                }

            }
        } else {
            formatTime = yearMonthDayFormat.format(targetCalendar.time)
        }

        return formatTime
    }
}
