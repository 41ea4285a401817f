/*
 * Logs each Throwable at error level under the SafetyLottieView tag; SafetyLottieView uses it as
 * onError for failed loads.
 */
package com.bi.baseui.imageview

import io.reactivex.functions.Consumer

import tv.athena.klog.api.KLog

internal object LoadFailureLogger : Consumer<Throwable> {

    override fun accept(t: Throwable?) {
        logFailure(t)
    }

    private fun logFailure(t: Throwable?) {
        KLog.e("SafetyLottieView", "Load Animation Failed!", t)
    }
}
