/*
 * When run, cancels and then releases one exporter and logs how many milliseconds the two calls
 * took; with a null exporter it only logs.
 */
package com.bi.minivideo.expose.thumbnail

import com.bi.minivideo.expose.thumbnail.VideoWatermarkService.Companion.TAG
import com.zalsaza.api.process.VideoExport
import tv.athena.klog.api.KLog

internal class ExportCancelTask(private var exporter: VideoExport?) : Runnable {
    override fun run() {
        val current = System.currentTimeMillis()
        exporter?.let {
            it.cancel()
            it.release()
        }
        KLog.i(TAG, "Cancel Finish ${System.currentTimeMillis() - current}")
    }
}
