/*
 * Logs any RxJava error as a warning under the music edit fragment's log tag.
 */
package com.bi.minivideo.main.camera.edit

import com.yy.mobile.util.log.MLog
import io.reactivex.functions.Consumer

object ErrorLogConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        logError(t)
    }

    fun logError(e: Throwable) {
        MLog.warn(MusicEditFragment.TAG, e.toString())
    }
}
