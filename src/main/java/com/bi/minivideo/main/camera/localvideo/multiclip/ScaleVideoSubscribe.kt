/*
 * Wraps one video scaling run as an RxJava source that emits the given LocalInfo when done. On
 * subscribe it scales info.path to 544x960 into outputPath through VeFFmpegHelper. The listener
 * releases the helper on both end and error. A successful run emits the same info object and
 * completes; outputPath is not written onto it here.
 */
package com.bi.minivideo.main.camera.localvideo.multiclip

import com.bi.minivideo.main.camera.localvideo.multiclip.MultiClipViewModel.Companion.TAG
import com.zalsaza.api.process.IMediaListener
import com.yy.bi.videoeditor.util.VeFFmpegHelper
import com.yy.mobile.util.log.MLog
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal class ScaleVideoSubscribe(private val info: LocalInfo, private val outputPath: String) : ObservableOnSubscribe<LocalInfo> {
    override fun subscribe(it: ObservableEmitter<LocalInfo>) {
        val videoProcessor = VeFFmpegHelper()
        videoProcessor.setMediaListener(object : IMediaListener {
            override fun onProgress(progress: Float) {
                MLog.info(TAG, "scalevideo progress $progress")
            }

            override fun onExtraInfo(extraInfoType: Int, errMsg: String?) {}

            // An error only completes the stream, so subscribers see no item and no error signal.
            override fun onError(errorType: Int, errorMessage: String?) {
                MLog.error(TAG, "scalevideo error $errorType, $errorMessage")
                videoProcessor.release()
                it.onComplete()
            }

            override fun onEnd() {
                MLog.info(TAG, "scalevideo end $info , thread " + Thread.currentThread())
                videoProcessor.release()
                it.onNext(info)
                it.onComplete()
            }
        })
        MLog.info(TAG, "scalevideo start $info , thread " + Thread.currentThread())
        videoProcessor.scaleVideo(info.path, 544, 960, outputPath)
    }
}
