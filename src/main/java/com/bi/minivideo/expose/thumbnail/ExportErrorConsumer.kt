/*
 * Forwards a stream error to the optional listener's onError and then prints its stack trace, so
 * the error is traced even without a listener.
 */
package com.bi.minivideo.expose.thumbnail

import com.bi.baseapi.service.watermark.IVideoWatermarkService
import io.reactivex.functions.Consumer

internal class ExportErrorConsumer(private val exportListener: IVideoWatermarkService.ExportListener?) : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        onExportFailed(t)
    }

    private fun onExportFailed(e: Throwable?) {
        exportListener?.onError(e)
        e!!.printStackTrace()
    }
}
