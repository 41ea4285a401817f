/*
 * Turns a birthday string into a Calendar, moving it back when needed so that, in the cases it
 * adjusts, it lies at least 18 years before now. Only input of length 10 is parsed: year from
 * characters 0-3, month from 5-6 and day from 8 on. Any other length falls back to the default
 * below.
 */
package com.dorvarex.callme.login.util

import java.util.Calendar

object BirthdayUtil{
    fun birthdayToCalendar(birthday: String): Calendar {
        val calendar = Calendar.getInstance()
        val currentYear = calendar.get(Calendar.YEAR)
        val currentMonth = calendar.get(Calendar.MONTH) + 1
        val currentDay = calendar.get(Calendar.DAY_OF_MONTH)
        if (birthday.length == 10) {
            // toInt throws NumberFormatException when a slice is not digits; the characters at 4
            // and 7 are never checked.
            var year = birthday.substring(0, 4).toInt()
            var month =birthday.substring(5, 7).toInt()
            var day = birthday.substring(8).toInt()

            // 年份相差不足18岁，用当前年份-18替换出生年份
            if (currentYear - year < 18) {
                year = currentYear - 18
            }
            // When the year is exactly 18 back, month and then day are clamped to today. For
            // example, month 9 day 8 against today month 7 day 5 becomes month 7 day 5, while day
            // 3 would stay 3.
            if(currentYear  - year == 18 && (month > currentMonth || month == currentMonth && day > currentDay)){
                /** 实际年龄满18岁，但是实际生日又没满18岁, eg:
                 * 生日:  09-08-1997
                 * 当前时间: 05-07-2015
                 */
                if (month > currentMonth) {
                    month = currentMonth
                    if (day > currentDay) {
                        day = currentDay
                    }
                } else if (month == currentMonth && day > currentDay) {
                    day = currentDay
                }

            }
            // Calendar months are 0-based, hence month - 1; the time of day stays as now.
            calendar.set(year, month - 1, day)
        } else {
            // 没有有效生日时，统一回退到18年前的1月1日
            calendar.set(calendar.get(Calendar.YEAR) - 18, 0, 1)
        }
        return calendar;
    }

}
