/*
 * Wraps the path emitted by frame extraction in a File and passes it to the optional listener's
 * onSuccess; with no listener set it does nothing.
 */
package com.bi.minivideo.expose.thumbnail

import com.bi.baseapi.service.watermark.IVideoWatermarkService
import io.reactivex.functions.Consumer
import java.io.File

internal class ExportPathConsumer(private val exportListener: IVideoWatermarkService.ExportListener?) : Consumer<String?> {
    override fun accept(path: String?) {
        onPathReady(path)
    }

    private fun onPathReady(path: String?) {
        exportListener?.onSuccess(File(path!!))
    }
}
