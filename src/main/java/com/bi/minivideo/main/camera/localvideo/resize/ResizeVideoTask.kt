/*
 * Copies or transcodes source videos into numbered files under a draft's record directory.
 * ResizeClipMapper is the step run for each input: it reserves the next output path, records it in
 * a shared list, picks the clip bounds and returns the Observable built by createResizeObservable.
 * That Observable reads rotation and size, sets the shorter side to 540, 720 or 1080 according to
 * resizeQuality, and then either copies the file or runs the transcoder, emitting the output path
 * once on success. dispose clears every subscription held in disposables.
 */
package com.bi.minivideo.main.camera.localvideo.resize

import android.media.MediaMetadataRetriever
import com.bi.basesdk.util.BitmapSaveUtil
import com.bi.minivideo.draft.VideoDraftModel
import com.bi.minivideo.main.camera.localvideo.multiclip.MultiClipVideoInfo
import com.zalsaza.api.process.IMediaListener
import com.zalsaza.api.process.MediaProbe
import com.zalsaza.api.process.MediaTranscoder
import com.yy.mobile.util.VersionUtil
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function
import java.io.File
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref
import tv.athena.klog.api.KLog
import tv.athena.util.AppContextHolder

class ResizeVideoTask {

    private lateinit var draftManager: VideoDraftModel
    private var draftId: Long = 0

    private lateinit var disposables: CompositeDisposable

    /**
     * The default 1 selects the 540 target, 2 selects 720 and 3 selects 1080.
     */
    var resizeQuality: Long = 1
        private set

    companion object {
        private const val TAG = "ResizeVideoTask"
    }

    /**
     * For example, index 0 gives scale_video_0.mp4 inside the draft's record path. draftManager
     * and draftId must be assigned before this is called.
     */
    private fun buildOutputPath(index: Int): String =
        "${draftManager.getRecordPath(draftId)}${File.separator}scale_video_$index.mp4"


    /**
     * Clearing, rather than disposing, keeps the composite usable for later subscriptions.
     */
    fun dispose() {
        disposables.clear()
    }


    private fun createResizeObservable(
            input: String,
            output: String,
            clip: MultiClipVideoInfo?,
            resizeQuality: Long): Observable<String> {
        // The work runs on subscription, on the subscriber's thread. An exception thrown here,
        // such as a parse failure on missing metadata, is delivered as onError.
        return Observable.create<String> { emitter ->
            if (!File(output).parentFile.exists()) {
                File(output).parentFile.mkdirs()
            }
            val retriever = MediaMetadataRetriever()
            var rotation = 0
            var videoWidth = 0
            var videoHeight = 0
            try {
                retriever.setDataSource(input)
                rotation = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION))
                videoWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH))
                videoHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT))
            } finally {
                retriever.release()
            }
            // Width and height are read without rotation, so a 1920x1080 file rotated 90 becomes
            // 1080x1920 before sizing.
            if (rotation == 90 || rotation == 270) {
                val temp = videoHeight
                videoHeight = videoWidth
                videoWidth = temp
            }
            val width: Int
            val height: Int
            // The shorter side is set to the target and the longer side is scaled to keep the
            // aspect ratio, then truncated. For example, 1920x1080 at quality 2 gives 1280x720,
            // and a portrait 1080x1920 at quality 1 gives 540x960.
            when (resizeQuality) {
                2L -> {
                    if (videoWidth > videoHeight) {
                        height = 720
                        width = (height.toFloat() * (videoWidth.toFloat() / videoHeight.toFloat())).toInt()
                    } else {
                        width = 720
                        height = (width.toFloat() * (videoHeight.toFloat() / videoWidth.toFloat())).toInt()

                    }
                }
                1L -> {
                    if (videoWidth > videoHeight) {
                        height = 540
                        width = (height.toFloat() * (videoWidth.toFloat() / videoHeight.toFloat())).toInt()
                    } else {
                        width = 540
                        height = (width.toFloat() * (videoHeight.toFloat() / videoWidth.toFloat())).toInt()
                    }
                }
                3L -> {
                    if (videoWidth > videoHeight) {
                        height = 1080
                        width = (height.toFloat() * (videoWidth.toFloat() / videoHeight.toFloat())).toInt()
                    } else {
                        width = 1080
                        height = (width.toFloat() * (videoHeight.toFloat() / videoWidth.toFloat())).toInt()
                    }
                }
                else -> throw IllegalArgumentException("wrong resizeQuality params.only 540p or 720p or 1080p support")
            }

            val isH264 = isH264(input)
            // Clipping counts as needed only when the clip's span differs from the full length,
            // for example start 0 and end 5000 against a length of 10000.
            val needClip = clip != null && clip.clipEnd - clip.clipStart != clip.videoLength

            KLog.d(TAG, "isH264 = $isH264, needClip = $needClip")

            if (!isH264 && !needClip) { // 只有两个都为false时，才不转码
                KLog.d(TAG, "no transcode.")
                // A plain copy keeps the source's encoding and size, so the computed width and
                // height have no effect here.
                BitmapSaveUtil.copyFile(input, output)
                emitter.onNext(output)
                emitter.onComplete()
            } else {
                KLog.d(TAG, "need transcode")
                val logName = VersionUtil.getLocalName(AppContextHolder.getContext())
                val mediaTranscode = MediaTranscoder(true)
                mediaTranscode.setPath(input, output)
                mediaTranscode.setLogName(logName)
                mediaTranscode.setMediaSize(width, height)
                clip?.let {
                    KLog.d(TAG, "clip start = ${it.clipStart}, end = ${it.clipEnd}")
                    // Bounds are divided by 1000, so 2500 becomes 2.5. They are applied whenever a
                    // clip exists, even one spanning the whole video, because the codec check
                    // alone can force a transcode.
                    mediaTranscode.setClipTime(it.clipStart / 1000f, it.clipEnd / 1000f)
                }
                KLog.d(TAG, "width = $width, height = $height")
                mediaTranscode.setMediaSize(width, height)
                mediaTranscode.setMediaListener(object : IMediaListener {
                    override fun onProgress(progress: Float) {

                    }

                    // The Observable ends only when the transcoder calls onEnd or onError.
                    // onProgress is not passed on.
                    override fun onEnd() {
                        emitter.onNext(output)
                        emitter.onComplete()
                    }

                    override fun onError(errorCode: Int, errMsg: String) {
                        emitter.onError(RuntimeException("transcode error $errorCode: $errMsg"))
                    }

                    override fun onExtraInfo(extraInfoType: Int, errMsg: String) {

                    }
                })
                mediaTranscode.transcode()
            }
        }
    }


    // true when the video is not encoded as h264
    fun isH264(videoFilePath: String): Boolean {
        val info = MediaProbe.getMediaInfo(videoFilePath, false)

        return info.videoCodecName != "h264"

    }

    internal class ResizeClipMapper(
            private val task: ResizeVideoTask,
            private var index: Ref.IntRef,
            private val outputPaths: ArrayList<String>,
            private val clips: List<MultiClipVideoInfo>?,
            private val counter: AtomicInteger
    ) : Function<String, Observable<String>> {

        override fun apply(t: String): Observable<String> {
            return resizeClip(t)
        }

        /**
         * Two indexes are in play: index numbers the output file and advances on every call, while
         * the clip comes from counter's current value, which this method does not advance. The
         * path is added to outputPaths before the resize runs. getOrNull returns null when clips
         * is null or the value is out of range, and the input is then treated as needing no clip.
         */
        private fun resizeClip(input: String): Observable<String> {
            val output = task.buildOutputPath(index.element++)
            outputPaths.add(output)
            val clip = clips?.getOrNull(counter.get())
            return task.createResizeObservable(input, output, clip, task.resizeQuality)
        }
    }

    interface IResizeVideoListener {

        fun resizeStart()

        fun resizeProcess(current: Int, total: Int)

        fun resizeEnd(clipVideoList: List<String>)

        fun resizeFailure(msg: String?)

    }
}
