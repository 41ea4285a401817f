package com.duowan.basesdk.util

import android.support.annotation.ao

open class TipsException @JvmOverloads constructor(cause: Throwable? = null, @ao private var mExceptionTips: Int = 0) : Exception(cause), TipsProvider {

    @ao
    override fun getExceptionTips(@ao defaultTips: Int): Int {
        // A positive value is kept as the resolved tip; zero or below makes the next call parse
        // the cause again.
        if (mExceptionTips > 0) {
            return mExceptionTips
        }
        mExceptionTips = cause?.let { parseException(it, defaultTips) } ?: defaultTips

        return mExceptionTips
    }

    @ao
    protected open fun parseException(e: Throwable, @ao defaultTips: Int): Int {
        return defaultTips
    }

}
