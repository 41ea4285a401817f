package com.dorvarex.callme.framework.util

import java.util.Calendar

object DateUtils {
    /**
     * Age in whole years today of someone born at [birthday] (ms since the epoch); 0 when unset or in the future.
     */
    @JvmStatic
    fun getAge(birthday: Long): Int {
        if (birthday <= 0) return 0
        val now = Calendar.getInstance()
        val born = Calendar.getInstance().apply { timeInMillis = birthday }
        var age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR)
        if (now.get(Calendar.MONTH) < born.get(Calendar.MONTH) ||
            (now.get(Calendar.MONTH) == born.get(Calendar.MONTH) &&
                now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) age--
        return if (age < 0) 0 else age
    }
}
