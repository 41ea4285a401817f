/*
 * Writes each failure from the background copy into the gallery folder to the info log, and does
 * nothing else with it.
 */
package com.bi.minivideo.expose.thumbnail

import com.bi.minivideo.expose.thumbnail.VideoWatermarkService.Companion.TAG
import io.reactivex.functions.Consumer
import tv.athena.klog.api.KLog

internal object CopyErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        logError(t)
    }

    fun logError(throwable: Throwable) {
        KLog.i(TAG, "Copy VideoFile Error! $throwable")
    }
}
