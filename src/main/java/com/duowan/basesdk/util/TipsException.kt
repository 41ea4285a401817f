/*
 * Resolves a string resource id for a user tip: a positive stored id wins, else the cause goes
 * through an overridable parse hook, else the default applies.
 */
package com.duowan.basesdk.util

import android.support.annotation.StringRes

open class TipsException @JvmOverloads constructor(cause: Throwable? = null, @StringRes private var mExceptionTips: Int = 0) : Exception(cause), TipsProvider {

    @StringRes
    override fun getExceptionTips(@StringRes defaultTips: Int): Int {
        if (mExceptionTips > 0) {
            return mExceptionTips
        }
        // Stored so later calls skip parsing, but only once the stored id is positive.
        mExceptionTips = cause?.let { parseException(it, defaultTips) } ?: defaultTips

        return mExceptionTips
    }

    @StringRes
    protected open fun parseException(e: Throwable, @StringRes defaultTips: Int): Int {
        return defaultTips
    }

}
