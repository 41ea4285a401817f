package com.duowan.basesdk.util

import android.support.annotation.StringRes

/**
 * Something that can tell the user what went wrong, as a string resource.
 */
interface TipsProvider {
    @StringRes
    fun getExceptionTips(@StringRes defaultTips: Int): Int
}
