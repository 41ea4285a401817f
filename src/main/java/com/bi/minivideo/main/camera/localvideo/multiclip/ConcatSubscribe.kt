/*
 * Wraps one video concatenation run as an RxJava source that emits progress values. Each
 * subscription builds a new VideoConcatProcessor over the given input paths and destination, then
 * starts it. The processor's listener drives the emitter: progress is passed on as onNext, the end
 * of the run completes the stream, and an error is turned into a RuntimeException carrying the
 * error type and message.
 */
package com.bi.minivideo.main.camera.localvideo.multiclip

import com.bi.minivideo.main.camera.localvideo.multiclip.MultiClipViewModel.Companion.TAG
import com.zalsaza.api.process.IMediaListener
import com.zalsaza.api.process.VideoConcatProcessor
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.util.log.MLog
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal class ConcatSubscribe(val list: ArrayList<String>, val destPath: String) : ObservableOnSubscribe<Float> {
    override fun subscribe(it: ObservableEmitter<Float>) {
        val concatProcessor =
            VideoConcatProcessor(BasicConfig.getInstance().appContext, list, destPath)
        concatProcessor.setMediaListener(object : IMediaListener {
            override fun onProgress(progress: Float) {
                MLog.info(TAG, "progress concat $destPath, progress = $progress")
                it.onNext(progress)
            }

            override fun onEnd() {
                MLog.info(TAG, "end concat $destPath")
                it.onComplete()
            }

            override fun onExtraInfo(extraInfoType: Int, errMsg: String?) {
            }

            override fun onError(errorType: Int, errorMessage: String?) {
                MLog.error(TAG, "error concat $destPath, errorType=$errorType, error = $errorMessage")
                // An error is dropped once the subscriber has disposed; progress and completion
                // are forwarded without that check.
                if (!it.isDisposed) {
                    it.onError(RuntimeException("$errorType, $errorMessage"))
                }
            }
        })
        concatProcessor.start()
        MLog.info(TAG, "start concatVideo $destPath")
    }
}
