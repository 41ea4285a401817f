/*
 * Logs each Disposable it receives at info level under the SafetyLottieView tag; SafetyLottieView
 * passes it as its onSubscribe callback.
 */
package com.bi.baseui.imageview

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import tv.athena.klog.api.KLog

internal object DisposableLogger : Consumer<Disposable> {

    override fun accept(t: Disposable?) {
        logDisposable(t)
    }

    private fun logDisposable(t: Disposable?) {
        KLog.i("SafetyLottieView", "Load Animation Disposable! $t")
    }
}
