/*
 * Holds a segmented recording session as LiveData lists of clip paths, per-segment durations,
 * first-frame images and shadow images, which are kept in step by position. The init block gives
 * every list an empty ArrayList and copies a screenshot sound into the cache directory if it is
 * missing. Path factories build cache file names from the inputBean id and the current time.
 * createVideoPath and createFirstFramePath also append entries, and updateProgress fills the
 * current duration slot and moves the state to FINISH once the target is reached. Lists are
 * changed in place and then set again on their LiveData, so observers see each change.
 */
package com.yy.bi.videoeditor.record

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bi.baseapi.media.EffectRecordData
import com.bi.basesdk.pojo.InputBean
import com.bi.utils.HiicatReporter
import com.dralavo.commonutil.util.AppCacheFileUtil
import com.dralavo.commonutil.util.CommonFileUtils
import com.zalsaza.api.process.IMediaListener
import com.yy.bi.videoeditor.component.camera.MaterialItemInfo
import com.yy.bi.videoeditor.util.VeFFmpegHelper
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.util.FileUtil
import com.yy.mobile.util.taskexecutor.YYTaskExecutor
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import tv.athena.klog.api.KLog
import java.io.File

class VideoRecordModel : ViewModel() {

    companion object {
    }

    /** Effect视频录制模式 */
    var recordMode: Int = 0

    /** 录制模式使用的背景音*/
    var audioPath: String? = null

    var inputBean: InputBean? = null

    /**
     * Changing index also publishes that segment's camera info. An index outside multiCameraInfo
     * leaves the previously published info in place.
     */
    var index = 0
        set(value) {
            field = value

            inputBean?.multiCameraInfo?.getOrNull(value)?.let {
                cameraInfoLiveData.setValue(it)
            }
        }

    /**
     * Starts at -1. This class only passes it through in toEffectRecordData.
     */
    var replaceIndex = -1

    val cameraInfoLiveData = MutableLiveData<InputBean.CameraInfo>()

    /**
     * Null until index has been assigned a value with a matching multiCameraInfo entry, because
     * the initial 0 never goes through the setter.
     */
    fun getCameraInfo(): InputBean.CameraInfo? {
        return cameraInfoLiveData.getValue()
    }

    /**
     * Resolved once at construction. Every generated file path in this class lives directly under
     * this directory.
     */
    val cacheDir = AppCacheFileUtil.getCacheFileByName("localVideoEdit").absolutePath

    val stateLiveData = MutableLiveData<RecordState>()

    val recordPictureSoundPath: String by lazy { cacheDir + File.separator + "screenshot.mp3" }

    val shadowPaths = MutableLiveData<ArrayList<String>>()

    // 视频的路径
    val videoPaths = MutableLiveData<ArrayList<String>>()

    // 视频片段时长
    val durations = MutableLiveData<ArrayList<Float>>()

    val firstFramePaths = MutableLiveData<ArrayList<String>>()

    /**
     * 是否录制完成
     */
    var isFinished = false
        /**
         * Only finishRecording sets this to true, and only deleteLastSegment sets it back to
         * false.
         */
        private set

    val materialItems = MutableLiveData<List<MaterialItemInfo>>()

    /**
     * Seeding non-null lists lets the later getValue()?.add calls actually store entries instead
     * of silently skipping. On a newly built LiveData these null checks always pass.
     */
    init {
        if (videoPaths.getValue() == null) {
            videoPaths.setValue(ArrayList())
        }
        if (durations.getValue() == null) {
            durations.setValue(ArrayList())
        }
        if (materialItems.getValue() == null) {
            materialItems.setValue(ArrayList())
        }
        if (firstFramePaths.getValue() == null) {
            firstFramePaths.setValue(ArrayList())
        }
        if (shadowPaths.getValue() == null) {
            shadowPaths.setValue(ArrayList())
        }
        stateLiveData.setValue(RecordState.NONE)

        // 截图音效文件不存在时，拷贝到缓存目录
        Observable.just(recordPictureSoundPath)
                .filter(Predicate<String> {
                    !File(it).exists()
                }).map(Function<String, String> {
                    File(it).getParent()
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(Consumer<String> {
                    CommonFileUtils.copyAssetFile(BasicConfig.getInstance().appContext, "screenshot.mp3", it)
                })

    }

    fun resolveAudioPath(): String? {
        // audioPath is a prefix joined directly to background_music with no separator, e.g.
        // "/music/" + "bg.mp3" gives "/music/bg.mp3". Returns null if either part is missing or
        // empty.
        if (audioPath != null && !getCameraInfo()?.background_music.isNullOrEmpty()) {
            return audioPath + getCameraInfo()?.background_music
        }
        return null
    }

    /**
     * Checks the current segment's output_path case-insensitively, so "OUT.GIF" counts. Returns
     * false when there is no inputBean or the index has no entry.
     */
    fun isVideoOrGifOutput(): Boolean {
        inputBean?.multiCameraInfo?.getOrNull(index)?.output_path?.toLowerCase()?.let {
            return it.endsWith(".mp4") || it.endsWith(".gif")
        }
        return false
    }

    fun isGifOutput(): Boolean {
        inputBean?.multiCameraInfo?.getOrNull(index)?.output_path?.toLowerCase()?.let {
            return it.endsWith(".gif")
        }
        return false
    }

    fun createVideoPath(): String {
        val cacheDir = cacheDir

        val dir = File(cacheDir)
        if (!dir.exists()) {
            dir.mkdirs()
        }

        // The id and timestamp are joined with no separator, e.g. id 42 at 123456 gives
        // record_video_42123456.mp4, and a null id is written as "null". postValue lets this run
        // off the main thread, although the list itself is changed immediately.
        val tempPath = cacheDir + File.separator + "record_video_" + inputBean?.id + System.currentTimeMillis() + ".mp4"
        videoPaths.getValue()?.add(tempPath)
        videoPaths.postValue(videoPaths.getValue())
        KLog.d("EffectRecordModel", "tempPath = $tempPath")
        return tempPath
    }

    /**
     * Deletes any stale file with the same name, marks the state RECORDING and opens a 0.0
     * duration slot for updateProgress to fill. It does not add to firstFramePaths;
     * addFirstFramePath does that.
     */
    fun createFirstFramePath(): String {
        val cacheDir = cacheDir
        val tempPath = cacheDir + File.separator + "first_frame_" + inputBean?.id + System.currentTimeMillis() + ".jpg"

        if (File(tempPath).exists()) {
            FileUtil.delete(tempPath)
        }

        stateLiveData.postValue(RecordState.RECORDING)
        durations.getValue()?.add(0.0f)
        durations.postValue(durations.getValue())

        return tempPath
    }

    /**
     * Only builds a name. Nothing is stored until addShadowPath is called.
     */
    fun createShadowPath(): String {
        val cacheDir = cacheDir
        return cacheDir + File.separator + "shadow_" + inputBean?.id + System.currentTimeMillis() + ".jpg"
    }

    fun createGifPath(): String {
        return cacheDir + File.separator + "gif_" + inputBean?.id + System.currentTimeMillis() + ".gif"
    }

    /**
     * A null path is ignored. setValue means this must be called on the main thread.
     */
    fun addVideoPath(path: String?) {
        if (path == null) return
        videoPaths.getValue()?.add(path)
        videoPaths.setValue(videoPaths.getValue())
    }

    fun addShadowPath(path: String?) {
        if (path == null) return
        shadowPaths.getValue()?.add(path)
        shadowPaths.setValue(shadowPaths.getValue())
    }

    fun addFirstFramePath(path: String?) {
        if (path == null) return
        firstFramePaths.getValue()?.add(path)
        firstFramePaths.setValue(firstFramePaths.getValue())
    }

    fun updateProgress(progress: Float) {
        // Progress is dropped unless durations already has a slot at index, as created by
        // createFirstFramePath.
        if (durations.getValue()?.isNotEmpty() == true && index < (durations.getValue()?.size ?: 0)) {
            // Progress is scaled by 1000, so 2.5 becomes 2500, the same scale as record_duration
            // and the 1000 fallback.
            durations.getValue()!!.set(index, 1000 * progress)
            durations.setValue(durations.getValue())

            KLog.d("EffectRecordModel", "video index = $index, progress = $progress")

            // 判断一下是否录制完成
            val duration = durations.getValue()?.getOrNull(index)?.plus(0.0f) ?: return
            // A non-video output finishes at progress 1.0 (1000). A video or GIF output with no
            // record_duration uses 0, so its first update finishes it.
            val recordDuration = if (isVideoOrGifOutput()) getCameraInfo()?.record_duration ?: 0 else 1000

            // The state check keeps observers from receiving FINISH again on every later progress
            // tick.
            if (duration >= recordDuration && stateLiveData.getValue() != RecordState.FINISH) {
                stateLiveData.setValue(RecordState.FINISH)
            }
        }
    }

    /**
     * Clears all four lists and sets the state to NONE. Setting index to 0 goes through the
     * setter, which republishes camera info 0. isFinished and replaceIndex are left unchanged.
     */
    fun reset() {
        videoPaths.getValue()?.clear()
        videoPaths.setValue(videoPaths.getValue())

        durations.getValue()?.clear()
        durations.setValue(durations.getValue())

        shadowPaths.getValue()?.clear()
        shadowPaths.setValue(shadowPaths.getValue())

        firstFramePaths.getValue()?.clear()
        firstFramePaths.setValue(firstFramePaths.getValue())

        stateLiveData.setValue(RecordState.NONE)
        index = 0
    }

    fun finishRecording() {
        isFinished = true
        stateLiveData.setValue(RecordState.FINISH)
    }

    /**
     * Removes the last clip, duration and first frame but leaves index unchanged. shadowPaths is
     * only re-emitted, not shortened.
     */
    fun deleteLastSegment() {
        videoPaths.getValue()?.takeIf { it.isNotEmpty() }?.let {
            it.remove(it.last())
            videoPaths.setValue(videoPaths.getValue())
        }
        durations.getValue()?.takeIf { it.isNotEmpty() }?.let {
            it.remove(it.last())
            durations.setValue(durations.getValue())
        }
        firstFramePaths.getValue()?.takeIf { it.isNotEmpty() }?.let {
            it.remove(it.last())
            firstFramePaths.setValue(firstFramePaths.getValue())
        }
        shadowPaths.setValue(shadowPaths.getValue())

        isFinished = false
        stateLiveData.setValue(RecordState.NONE)
    }

    /**
     * Removes the last entry from all four lists and steps index back by one. At index 0 it does
     * nothing.
     */
    fun undoLastSegment() {
        // 如果index<=0，则表示连第一个片段都没有录制
        if (index <= 0) {
            return
        }

        videoPaths.getValue()?.takeIf { it.isNotEmpty() }?.let {
            it.remove(it.last())
            videoPaths.setValue(videoPaths.getValue())
        }
        durations.getValue()?.takeIf { it.isNotEmpty() }?.let {
            it.remove(it.last())
            durations.setValue(durations.getValue())
        }
        firstFramePaths.getValue()?.takeIf { it.isNotEmpty() }?.let {
            it.remove(it.last())
            firstFramePaths.setValue(firstFramePaths.getValue())
        }
        shadowPaths.getValue()?.takeIf { it.isNotEmpty() }?.let {
            it.remove(it.last())
            shadowPaths.setValue(shadowPaths.getValue())
        }
        stateLiveData.setValue(RecordState.NONE)
        index -= 1
    }

    /**
     * Converts the clip at the current index into a GIF. On success, the GIF path replaces that
     * clip in videoPaths before the listener is told. Callbacks are posted to the main thread, so
     * setValue is allowed there and the helper is released there.
     */
    fun convertToGif(listener: IVideoToGifListener?) {
        val gifPath = createGifPath()
        val helper = VeFFmpegHelper()
        helper.setMediaListener(object : IMediaListener {
            override fun onExtraInfo(extraInfoType: Int, errMsg: String) {
                HiicatReporter.instance.logMessage(extraInfoType, errMsg)
            }

            override fun onError(code: Int, status: String) {
                YYTaskExecutor.postToMainThread {
                    HiicatReporter.instance
                            .reportError(
                                    HiicatReporter.Hiicat_ErrorType.IMAGE_TO_VIDEO_ERROR, status, "", "", "")
                    helper.release()
                    listener?.onError(code, status)
                }
            }

            override fun onEnd() {
                YYTaskExecutor.postToMainThread {
                    helper.release()
                    if (videoPaths.getValue()?.isNotEmpty() == true) {
                        videoPaths.getValue()?.set(index, gifPath)
                        videoPaths.setValue(videoPaths.getValue())
                    }
                    listener?.onSuccess()
                }
            }

            override fun onProgress(progress: Float) {
            }
        })

        // Removes any file already at the target path before conversion starts.
        FileUtil.delete(gifPath)
        helper.videoToGif(videoPaths.getValue()?.getOrNull(index), gifPath)
    }

    /**
     * Takes a snapshot of the session. Durations become a new FloatArray, and the state is stored
     * as its enum ordinal, with 0 when no state is set.
     */
    fun toEffectRecordData(): EffectRecordData {
        return EffectRecordData().apply {
            index = this@VideoRecordModel.index
            videoList = this@VideoRecordModel.videoPaths.getValue()
            durationList = this@VideoRecordModel.durations.getValue()?.toFloatArray()
            shadowList = this@VideoRecordModel.shadowPaths.getValue()
            state = this@VideoRecordModel.stateLiveData.getValue()?.ordinal ?: 0
            replaceIndex = this@VideoRecordModel.replaceIndex
            firstFrameList = this@VideoRecordModel.firstFramePaths.getValue()
        }
    }
}
