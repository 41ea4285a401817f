/*
 * Receives the callbacks of a video-to-GIF conversion and finishes it. On end or on error it first
 * releases the FFmpeg helper, then posts the result to the main thread: a File at the output path,
 * or a Throwable carrying the message. Progress and extra-info callbacks are ignored.
 */
package com.bi.minivideo.expose.thumbnail

import com.bi.baseapi.service.watermark.IVideoWatermarkService
import com.bi.minivideo.expose.thumbnail.VideoWatermarkService.Companion.TAG
import com.zalsaza.api.process.IMediaListener
import com.yy.bi.videoeditor.util.VeFFmpegHelper
import com.yy.mobile.util.taskexecutor.YYTaskExecutor
import tv.athena.klog.api.KLog
import java.io.File

class GifExportListener(private val mFFmpegHelper: VeFFmpegHelper, private val mExportListener: IVideoWatermarkService.ExportListener?, private val outputPath: String?) : IMediaListener {
    override fun onExtraInfo(type: Int, info: String?) {

    }

    override fun onProgress(progress: Float) {

    }

    override fun onEnd() {
        KLog.d(TAG, "video to gif finish.")
        mFFmpegHelper.release()
        YYTaskExecutor.postToMainThread(Runnable { mExportListener?.onSuccess(File(outputPath)) })
    }

    override fun onError(errorType: Int, message: String) {
        // The helper is released before anything is posted, so it is freed even when no listener
        // is set.
        mFFmpegHelper.release()
        YYTaskExecutor.postToMainThread(Runnable { mExportListener?.onError(Throwable(message)) })
        KLog.d(TAG, "on error, code = $errorType, message = $message")
    }
}
