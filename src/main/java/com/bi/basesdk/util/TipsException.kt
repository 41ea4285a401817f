/*
 * Exception that carries an optional string resource id for a tip. getExceptionTips returns a
 * stored positive id. Otherwise it derives an id from the cause through parseException, or falls
 * back to defTips, and stores the result.
 */
package com.bi.basesdk.util

import androidx.annotation.StringRes
import com.duowan.basesdk.util.TipsProvider

open class TipsException : Exception, TipsProvider {

    @StringRes
    private var mExceptionTips = 0

    /**
     * @param exceptionTips 默认要显示提示语
     */
    @JvmOverloads
    constructor(e: Throwable? = null, @StringRes exceptionTips: Int = 0) : super(e) {
        mExceptionTips = exceptionTips
    }

    @StringRes
    override fun getExceptionTips(@StringRes defTips: Int): Int {
        return if (mExceptionTips > 0) {
            mExceptionTips
        } else {

            val cause = cause
            // A stored result of 0 or less is not treated as cached, so the next call derives it
            // again.
            mExceptionTips = if (cause != null) {
                parseException(cause, defTips)
            } else {
                defTips
            }
            mExceptionTips
        }
    }

    @StringRes
    protected open fun parseException(e: Throwable, @StringRes defTips: Int): Int {
        return defTips
    }
}
