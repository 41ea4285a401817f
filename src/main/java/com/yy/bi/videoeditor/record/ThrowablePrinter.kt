/*
 * RxJava error consumer that prints each throwable's stack trace.
 */
package com.yy.bi.videoeditor.record

import io.reactivex.functions.Consumer

internal object ThrowablePrinter : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        logError(t)
    }

    fun logError(e: Throwable) {
        e.printStackTrace()
    }
}
