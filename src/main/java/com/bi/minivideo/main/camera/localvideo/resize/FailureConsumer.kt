/*
 * Rx error consumer that passes a failure to the optional video listener's resizeFailure as the
 * throwable's message alone, which may be null.
 */
package com.bi.minivideo.main.camera.localvideo.resize

import io.reactivex.functions.Consumer

internal class FailureConsumer(
        private val task: ResizeVideoTask,
        private val listener: ResizeVideoTask.IResizeVideoListener?
) : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        notifyFailure(t)
    }

    private fun notifyFailure(e: Throwable) {
        listener?.resizeFailure(e.message)
    }
}
