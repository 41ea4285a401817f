/*
 * Holds the state for picking local photos and videos, turning them into clips and saving them as
 * a single draft video. The selection lives in imageList, videoList and selectedList, which
 * mergedList combines with localList. processSelectedToVideos turns photos into videos and moves
 * every item into localList, where addLocalInfo pairs it with a MultiClipVideoInfo in
 * clipVideoList. Callers or autoClip trim those clips. saveDraft then transcodes each clip, joins
 * the results, takes cover snapshots and stores the draft. The nested call classes turn the media
 * processors' listener callbacks into RxJava streams through CallObservables.
 */
package com.bi.minivideo.main.camera.localvideo.multiclip

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.duowan.minivideo.data.bean.VideoInfo
import com.bi.minivideo.data.core.ICameraCore
import com.bi.minivideo.draft.VideoDraftModel
import com.bi.minivideo.main.camera.VideoRecordConstants
import com.bi.minivideo.main.camera.localvideo.ClipLabel
import com.bi.minivideo.main.camera.localvideo.presenter.ClipVideoInfo
import com.bi.minivideo.main.camera.model.CameraModel
import com.bi.minivideo.opt.RecordPrivate
import com.bi.minivideo.utils.RecordUtil
import com.bi.utils.HiidoReporter
import com.dralavo.arch.observable.AsyncCall
import com.dralavo.arch.observable.AsyncMultiCall
import com.dralavo.arch.observable.CallObservables
import com.dralavo.commonutil.system.RuntimeContext
import com.zalsaza.api.config.PictureConfig
import com.zalsaza.api.process.IMediaListener
import com.zalsaza.api.process.PicToVideoProcessor
import com.zalsaza.api.process.VideoSnapshotProcessor
import com.zalsaza.api.process.VideoTranscoder
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.util.FP
import com.yy.mobile.util.FileUtil
import com.yy.mobile.util.VersionUtil
import com.yy.mobile.util.log.MLog
import com.yy.mobile.util.taskexecutor.YYTaskExecutor
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import tv.athena.core.axis.ServiceAxis
import java.io.File
import kotlin.math.ceil

class MultiClipViewModel : ViewModel() {

    /**
     * Incremented by both addLocalInfo and photoToVideo. A converted photo therefore gets two
     * numbers in turn, and the one from addLocalInfo is what ends up on the item and its clip.
     */
    private var idCounter = 0 // 对应localList

    private var disposable: Disposable? = null

    /**
     * Created by photoToVideo on first use and reused for every photo after that.
     * releaseMediaProcessor releases it and clears the field, so the next conversion builds a new
     * one.
     */
    private var mediaProcessor: PicToVideoProcessor? = null // 图片转视频

    /**
     * One entry per item added to localList, in the order they were added, each sharing its item's
     * id. Saving, autoClip and totalClipDuration all read from this list.
     */
    val clipVideoList = MutableLiveData<ArrayList<MultiClipVideoInfo>>()
    val localList = MutableLiveData<ArrayList<LocalInfo>>() // 本地选择的图片和视频
    val videoList = MutableLiveData<ArrayList<LocalInfo>>() // 本地选择的视频
    val imageList = MutableLiveData<ArrayList<LocalInfo>>() // 本地选择的图片
    /**
     * The add and remove helpers update this together with imageList or videoList, so it keeps the
     * order in which items were picked. processSelectedToVideos works through items in that order.
     */
    val selectedList = MutableLiveData<ArrayList<LocalInfo>>() // 本地选择的图片和视频
    /**
     * Rebuilt by mergeLists whenever any of its three sources changes while mergedList is
     * observed.
     */
    val mergedList = MediatorLiveData<ArrayList<LocalInfo>>()
    private val draftModel = VideoDraftModel()
    /**
     * Read from CameraModel at init and again in prepareDraft. Every path built by buildOutputPath
     * lies under this draft's record directory.
     */
    private var curDraftId: Long = -1
    private var draft: RecordPrivate
    /**
     * Upper limit used by configureClip and the starting budget for autoClip, in the same units as
     * the clip start and end values.
     */
    private var maxClipDuration = 60000

    fun observeLists() {
        val output = Observer<ArrayList<LocalInfo>> {
            mergeLists()
        }
        mergedList.addSource(imageList, output)
        mergedList.addSource(videoList, output)
        mergedList.addSource(localList, output)
    }

    /**
     * Every list value must be non-null here, which init ensures before observeLists runs. A fresh
     * list is built on each call, so mergedList observers get a new instance each time.
     */
    private fun mergeLists() {
        val items = ArrayList<LocalInfo>()
        items.addAll(imageList.value!!)
        items.addAll(videoList.value!!)
        items.addAll(localList.value!!) // 将所有本地资源放置末尾
        mergedList.value = items
    }

    /**
     * Disposes the transcoding and snapshot subscriptions that saveDraft added to disposables.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    /**
     * Every list is given an empty value before observeLists runs, because mergeLists dereferences
     * them with !!.
     */
    init {
        curDraftId = CameraModel.getInstance().draftId
        draft = draftModel.getRecord(curDraftId)
        clipVideoList.value = ArrayList<MultiClipVideoInfo>()
        localList.value = ArrayList<LocalInfo>()
        videoList.value = ArrayList<LocalInfo>()
        imageList.value = ArrayList<LocalInfo>()
        selectedList.value = ArrayList<LocalInfo>()
        observeLists()
    }

    // 添加到localList时，同时生成对应的剪切信息
    fun addLocalInfo(localInfo: LocalInfo) {
        // The id is assigned before the add so the clip can copy it. ArrayList.add always returns
        // true, so every call creates a clip, even for an item already in the list.
        idCounter += 1
        localInfo.id = idCounter
        val added = localList.value!!.add(localInfo)
        if (added) {
            val clipVideoInfo = MultiClipVideoInfo(localInfo.videoPath, localInfo.durationMs)
            configureClip(clipVideoInfo)
            // Type 1 items, which countPhotos counts, get a fixed outer clip end of 1500 and a
            // snapshot count of 600. Any other type keeps its whole length as the clip end and
            // uses 1000.
            if (localInfo.type == 1) {
                clipVideoInfo.clipVideoInfo.currentScreenSnapshotCount = 600
                clipVideoInfo.clipEnd = 1500
            } else {
                clipVideoInfo.clipVideoInfo.currentScreenSnapshotCount = 1000
                clipVideoInfo.clipEnd = clipVideoInfo.videoLength
            }
            clipVideoInfo.id = localInfo.id
            clipVideoList.value!!.add(clipVideoInfo)
            localInfo.clipInfo = clipVideoInfo
        }
    }

    /**
     * Copies the clip's length into its inner ClipVideoInfo and caps the visible length at
     * maxClipDuration. Start, end, progress and the snapshot window are reset, so calling this
     * again (as setMaxClipDuration does) overwrites earlier values on the inner object. The outer
     * clipStart and clipEnd are left alone.
     */
    private fun configureClip(clipVideoInfo: MultiClipVideoInfo) {
        val clipInfo = clipVideoInfo.clipVideoInfo
        clipVideoInfo.clipVideoInfo.videoLength = clipVideoInfo.videoLength.toInt()
        if (clipInfo.videoLength < maxClipDuration) {
            clipInfo.screenVideoLength = clipInfo.videoLength
        } else {
            clipInfo.screenVideoLength = maxClipDuration
        }
        // Snapshots needed to cover the whole video at screenSnapshotCount per visible window.
        // With videoLength 90000, maxClipDuration 60000 and screenSnapshotCount 10, that is
        // ceil(1.5 * 10) = 15. A videoLength of 0 gives 0/0 = NaN, which toInt turns into 0.
        clipInfo.snapshotCount = ceil(clipInfo.videoLength.toDouble() * 1.0 / clipInfo.screenVideoLength.toDouble() * clipInfo.screenSnapshotCount).toInt()
        clipInfo.clipStart = clipVideoInfo.clipStart.toInt()
        clipInfo.clipEnd = clipInfo.screenVideoLength
        clipInfo.playbackSpeed = clipVideoInfo.rotate
        clipInfo.progress = clipInfo.clipStart
        clipInfo.currentSnapshotStart = 0
        clipInfo.currentSnapshotCount = 0
        clipInfo.clipPattern = maxClipDuration
    }

    // 移除localInfo时，同时移除它对应的剪切信息
    fun removeLocalInfo(localInfo: LocalInfo): LocalInfo? {
        // The clip is removed only if the item was actually in localList; the cast lets remove
        // accept a clipInfo that may be null. clipVideoList observers are notified later through
        // postValue, while localList is not re-set, so its observers get no notice. The argument
        // is returned in every case.
        if (localList.value!!.remove(localInfo)) {
            @Suppress("UNCHECKED_CAST")
            (clipVideoList.value!! as MutableCollection<MultiClipVideoInfo?>).remove(localInfo.clipInfo)
            clipVideoList.postValue(clipVideoList.value)
        }
        return localInfo
    }

    /**
     * canSubmit requires locked to be false and ready to be true.
     */
    var locked = false

    var ready = false

    var processed = false

    var dirty = false

    /**
     * Index into localList. markPendingAtEnd points it one past the last item, so the next
     * addLocalInfo lands there. takePendingLocalInfo then returns that item, or null if nothing
     * was added, and resets the index to 0.
     */
    private var pendingIndex = 0

    val pendingIndexValue: Int
        get() {
            return pendingIndex
        }

    fun takePendingLocalInfo(): LocalInfo? {
        val info = getLocalInfoAt(pendingIndex)
        pendingIndex = 0
        return info
    }

    fun markPendingAtEnd() {
        pendingIndex = localCount
    }

    val localCount: Int
        get() {
            return localList.value!!.size
        }

    /**
     * Counts localList entries by type (2 here, 1 in countPhotos); a null list counts as 0.
     */
    fun countVideos(): Int {
        return localList.value?.count { it.type == 2 } ?: 0
    }

    fun countPhotos(): Int {
        return localList.value?.count { it.type == 1 } ?: 0
    }

    /**
     * Based on the selection lists, not on localList. Photos only gives 1 and videos only gives 2;
     * a mixed or empty selection gives 3.
     */
    val clipPattern: Int
        get() {
            val CLIP_PATTERN_PHOTO = 1
            val CLIP_PATTERN_VIDEO = 2
            val CLIP_PATTERN_ALL = 3

            val videoCount = videoList.value?.size as Int
            val photoCount = imageList.value?.size as Int
            if (photoCount > 0 && videoCount == 0) {
                return CLIP_PATTERN_PHOTO
            } else if (photoCount == 0 && videoCount > 0) {
                return CLIP_PATTERN_VIDEO
            }
            return CLIP_PATTERN_ALL
        }

    /**
     * ChooseBeanFactory supplies the limit for each type. A count equal to its limit still passes.
     */
    fun canSubmit(): Boolean {
        val chooseBean = ChooseBeanFactory.createChooseBean()
        return (imageList.value?.size ?: 0) <= chooseBean.image && (videoList.value?.size ?: 0) <= chooseBean.video
            && !locked && ready
    }


    /**
     * 清空选中项列表
     */
    fun clearSelections() {
            imageList.value!!.clear()
            // Setting the value to the same list is what notifies observers, since clearing the
            // list in place does not; mergedList is rebuilt as a result.
            imageList.value = imageList.value
            videoList.value!!.clear()
            videoList.value = videoList.value
            selectedList.value!!.clear()
            selectedList.value = selectedList.value
    }

    fun addVideo(localInfo: LocalInfo) {
        // Same pattern as clearSelections: change the list in place, then set the value again to
        // notify. The item also goes into selectedList so it keeps the pick order across photos
        // and videos.
        videoList.value!!.add(localInfo)
        videoList.value = videoList.value
        selectedList.value!!.add(localInfo)
        selectedList.value = selectedList.value
    }

    fun removeVideo(localInfo: LocalInfo) {
        videoList.value!!.remove(localInfo)
        videoList.value = videoList.value
        selectedList.value!!.remove(localInfo)
        selectedList.value = selectedList.value
    }

    fun addImage(localInfo: LocalInfo) {
        imageList.value!!.add(localInfo)
        imageList.value = imageList.value
        selectedList.value!!.add(localInfo)
        selectedList.value = selectedList.value
    }

    fun removeImage(localInfo: LocalInfo) {
        imageList.value!!.remove(localInfo)
        imageList.value = imageList.value
        selectedList.value!!.remove(localInfo)
        selectedList.value = selectedList.value
    }

    /**
     * Any index outside 0 until localCount, including a negative one, gives null instead of
     * throwing.
     */
    fun getLocalInfoAt(index: Int): LocalInfo? {
        return if (index >= 0 && index < localCount) localList.value!![index] else null
    }

    /**
     * Sums the outer clipEnd minus clipStart of each clip. For example, clips 0–1500 and 2000–5000
     * give 4500. isOverDuration compares this total with a limit.
     */
    fun totalClipDuration(): Long {
        var total = 0L
        for (info in clipVideoList.value!!) {
            total += info.clipEnd - info.clipStart // 视频剪切最终的长度相加
        }
        return total
    }

    /**
     * Runs on the caller's thread when saveDraft is called, before anyone subscribes. With at
     * least one clip, it reloads the draft, names the final output after a new file name, and sets
     * each clip's transcode output to <record path>/<id>.mp4. With no clips it changes nothing.
     */
    private fun prepareDraft() {
        val clipList = clipVideoList.value?.takeIf { it.size > 0 }

        if (clipList != null) {
            val uuid = RecordUtil.getFileName()
            curDraftId = CameraModel.getInstance().draftId
            draft = draftModel.getRecord(curDraftId)
            draft.mSaveVideoFileName = uuid
            draft.mSaveVideoPath = draftModel.getRecordPath(curDraftId)
            draft.videoName = uuid
            draft.videoType = 2
            draft.src = buildOutputPath(uuid)
            for (info in clipList) {
                info.destPath = buildOutputPath(info.id.toString())
                // With more than one clip, every output is scaled to 540x960. A single clip gets
                // 0x0, which TranscodeCall reads as keep the source size.
                val doeszoom = clipVideoList.value!!.size > 1
                if (doeszoom) {
                    info.destWidth = 540
                    info.destHeight = 960
                } else {
                    info.destWidth = 0
                    info.destHeight = 0
                }
            }
        }
    }

    /**
     * For example, id 3 gives <record path of curDraftId>/3.mp4. The result follows curDraftId, so
     * it moves if prepareDraft reloads the id.
     */
    private fun buildOutputPath(s: String) = draftModel.getRecordPath(curDraftId) + File.separator + s + ".mp4"

    /**
     * Emits progress from 0 to 100. Clips are transcoded one at a time through concatMap, and
     * calcProgress maps that stage to 0–50. Their outputs are then joined into draft.src, which
     * maps to 50–100. Once the joined file exists and its media info can be read, cover frames are
     * extracted; the draft's duration, cover and status are saved before onComplete. An error at
     * any step goes to the emitter. An empty clip list produces no event at all.
     */
    fun saveDraft(): Observable<Int> {
        prepareDraft()
        return Observable.create<Int> { emitter ->
            val clipList = clipVideoList.value?.takeIf { it.size > 0 }

            if (clipList != null) {
                disposables.add(Observable.fromIterable(clipList)
                    .concatMap { transcodeClip(it) }
                    .subscribe({ info ->
                        val i = clipVideoList.value!!.indexOf(info)
                        // indexOf finds the clip because TranscodeCall emits the same object it
                        // was given.
                        emitter.onNext(calcProgress(i, info.clipProgress))
                    }, { throwable ->
                        MLog.error(TAG, "save error", throwable)
                        emitter.onError(throwable)
                    }, {
                        // 全部转码后拼接为草稿视频
                        collectDestPaths()?.takeIf { it.size > 0 }?.let { paths ->
                            val concat = ArrayList<String>()
                            concat.addAll(paths)
                            // Concatenation progress p in 0..1 becomes 50p + 50; for example, 0.4
                            // gives 70.
                            concatVideos(concat, draft.src)
                                .subscribe({ progress ->
                                    emitter.onNext((50 * progress).toInt() + 50)
                                }, { throwable ->
                                    emitter.onError(throwable)
                                }, {
                                    val src = draft.src
                                    val exists = File(src).exists()
                                    if (exists) {
                                        val getService = ServiceAxis.getService(ICameraCore::class.java)
                                        val mediaInfo = getService?.getZalsaZaMediaInfo(draft.src)
                                        if (mediaInfo != null) {
                                            // The frame count is clampBitrate applied to the
                                            // joined file's duration. The draft is saved only
                                            // after the snapshots succeed.
                                            disposables.add(snapshotVideo(
                                                draft.src,
                                                VideoInfo.getRecordSnapshotDir(),
                                                mediaInfo.width,
                                                mediaInfo.height,
                                                clampBitrate(mediaInfo.duration.toInt()))
                                                .subscribe({
                                                    saveCaptureDuration((mediaInfo.duration * 1000).toLong())
                                                    emitter.onComplete()
                                                }, { emitter.onError(it) })
                                            )
                                        } else {
                                            emitter.onError(Throwable("getZalsaZaMediaInfo is null"))
                                        }
                                    } else {
                                        emitter.onError(Throwable("concat output not found"))
                                    }
                                })
                        }
                    }))
            }
        }
    }

    /**
     * Each clip gets an equal share of the first 50 points. With 2 clips, clip index 1 at progress
     * 0.5 gives 50 / 2 * 1.5 = 37.5, truncated to 37.
     */
    private fun calcProgress(i: Int, progress: Float): Int = (50f / clipVideoList.value!!.size * (progress + i)).toInt()

    /**
     * Runs one VideoTranscoder pass as an AsyncMultiCall. Each onProgress pushes the same clip
     * object with an updated clipProgress, and onEnd pushes it once more at 1 before completing.
     * The cancelled flag stops callbacks after cancel, and the transcoder is released on end,
     * error or cancel.
     */
    private class TranscodeCall(val info: MultiClipVideoInfo) : AsyncMultiCall<MultiClipVideoInfo> {

        private var transcoder: VideoTranscoder? = null
        private var callback: AsyncMultiCall.Callback<MultiClipVideoInfo>? = null
        @Volatile private var cancelled = false

        fun isCancelled() = cancelled

        override fun enqueue(callback: AsyncMultiCall.Callback<MultiClipVideoInfo>) {
            this.callback = callback
            VideoTranscoder(RuntimeContext.getContext()).apply {
                setVideoPath(info.srcPath, info.destPath)
                setDeviceInfo(VersionUtil.getLocalName(BasicConfig.getInstance().appContext))
                setRotate(info.rotate)
                // A range is set unless the start is 0 and the end is not after it. Values are
                // divided by 1000 into a start and a length, so 2000–5000 becomes start 2.0,
                // length 3.0.
                if (info.clipStart != 0.toLong() || info.clipEnd > info.clipStart) {
                    setClipRange(info.clipStart / 1000f, (info.clipEnd - info.clipStart) / 1000f)
                }
                if (info.destWidth != 0 || info.destHeight != 0) { // 只有多个视频时才缩放
                    setDestSize(info.destWidth, info.destHeight)
                }
                setListener(object : IMediaListener {
                    override fun onProgress(progress: Float) {
                        MLog.info(TAG, "progress ${info.srcPath}, progress = $progress")
                        info.clipProgress = progress
                        this@TranscodeCall.callback?.onNext(info)
                    }

                    override fun onEnd() {
                        MLog.info(TAG, "end $info, onEnd")
                        info.clipProgress = 1f
                        info.isClipSuccess = true
                        if (!isCancelled()) {
                            this@TranscodeCall.callback?.onNext(info)
                            this@TranscodeCall.callback?.onComplete()
                        }
                        transcoder?.release()
                    }

                    override fun onExtraInfo(extraInfoType: Int, errMsg: String) {
                    }

                    override fun onError(errorType: Int, error: String) {
                        MLog.error(TAG, "error $info, errorType=$errorType, error = $error")
                        if (!isCancelled()) {
                            this@TranscodeCall.callback?.onError(RuntimeException(error))
                        }
                        transcoder?.release()
                    }
                })
                start()
                MLog.info(TAG, "start transcodeVideo $info")
                transcoder = this
            }
        }

        override fun cancel() {
            cancelled = true
            transcoder?.cancel()
            transcoder?.release()
        }
    }

    /**
     * Makes the draft's cover frames. It deletes coverPath first so that only this run's images
     * remain there, then writes count JPEGs at quality 70 with the prefix 1_. Success is reported
     * as the constant 1; failure carries the error text.
     */
    private class CoverSnapshotCall(private val srcPath: String, private val coverPath: String, private val width: Int, private val height: Int, private val count: Int) : AsyncCall<Int> {
        private var processor: VideoSnapshotProcessor? = null
        private var callback: AsyncCall.Callback<Int>? = null

        override fun enqueue(callback: AsyncCall.Callback<Int>?) {
            this.callback = callback
            val processor = VideoSnapshotProcessor().also {
                this.processor = it
                FileUtil.deleteDir(coverPath)
                it.setDataSource(srcPath, coverPath)
                it.setImageNameTracer("1_")
                it.setFrameCount(count)
                it.setSnapshotSize(width, height)
                it.setJpegQuality(70)
                it.setListener(object : IMediaListener {
                    override fun onProgress(progress: Float) {
                        MLog.debug(TAG, "progress snapshotVideo = $progress")
                    }

                    override fun onError(errorType: Int, error: String) {
                        MLog.error(TAG, "error snapshotVideo = errorType = $errorType, error = $error")
                        this@CoverSnapshotCall.callback?.onFailure(RuntimeException(error))
                        this@CoverSnapshotCall.processor?.release()
                    }

                    override fun onEnd() {
                        MLog.info(TAG, "end snapshotVideo coverPath $coverPath")
                        this@CoverSnapshotCall.callback?.onSuccess(1)
                        this@CoverSnapshotCall.processor?.release()
                    }

                    override fun onExtraInfo(extraInfoType: Int, errMsg: String) {}
                })
            }
            processor.start(0.0)
        }

        override fun cancel() {
            processor?.stop()
            processor?.release()
        }
    }

    private fun ensureParentDir(s: String) {
        File(s).parentFile?.mkdirs()
    }

    /**
     * The parent directory of destPath is created first. A missing source gives an empty
     * Observable, so concatMap in saveDraft emits nothing for that clip and moves on to the next.
     */
    fun transcodeClip(info: MultiClipVideoInfo): Observable<MultiClipVideoInfo> {
        ensureParentDir(info.destPath)

        if (!FileUtil.isFileExist(info.srcPath)) {
            return Observable.empty()
        }

        return CallObservables.fromAsyncMultiCall(TranscodeCall(info))
    }

    /**
     * Multiplies duration by defaultQuality, then clamps the result into [minDuration,
     * maxDuration]. saveDraft uses it as the snapshot frame count.
     */
    fun clampBitrate(duration: Int): Int {
        return (duration * VideoRecordConstants.defaultQuality).coerceAtLeast(VideoRecordConstants.minDuration).coerceAtMost(VideoRecordConstants.maxDuration)
    }

    fun snapshotVideo(path: String, outputPath: String, width: Int, height: Int, count: Int): Observable<Int> {
        return CallObservables.fromAsyncCall(CoverSnapshotCall(path, outputPath, width = width, height = height, count = count))
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class ClipPattern

    /**
     * The cover path is filled before setRecord so the stored draft includes it; status 3 is set
     * after that.
     */
    private fun saveCaptureDuration(mCaptureDuration: Long) {
        draft.mCaptureDuration = mCaptureDuration
        fillCoverPath()
        // 更新草稿箱中的草稿和状态
        draftModel.setRecord(curDraftId, draft)
        draftModel.updateRecordStatus(curDraftId, 3)
    }

    /**
     * An existing cover path is kept. Otherwise the first .jpg name from File.list is used; that
     * list has no defined order. If no name is found, the path is left unchanged.
     */
    private fun fillCoverPath() {
        if (FP.empty(draft.mCoverPath)) {
            val recordCoverPath = draftModel.getRecordCoverPath(curDraftId)
            if (!FP.empty(recordCoverPath)) {
                val coverNames = File(recordCoverPath).list(CoverFileFilter)
                if (!FP.empty(coverNames)) {
                    draft.mCoverPath = recordCoverPath + File.separator + coverNames[0]
                }
            }
        }
    }

    /**
     * Holds the transcoding and snapshot subscriptions from saveDraft until onCleared.
     */
    private val disposables = CompositeDisposable()

    /**
     * Overload that uses the default width and height from VideoRecordConstants.
     */
    fun snapshotClip(mediaInfo: ClipVideoInfo, path: String, outputPath: String, start: Int, duration: Int, count: Int): Observable<ClipLabel> = snapshotClip(mediaInfo, path,
        outputPath, start, duration, count, VideoRecordConstants.getDefaultWidth(), VideoRecordConstants.getDefaultHeight())

    /**
     * Disposes any autoClip subscription and deletes outputPath before starting, so the directory
     * holds only this run's frames. start and duration are passed on as SnapshotCall's minVisible
     * and maxVisible.
     */
    fun snapshotClip(mediaInfo: ClipVideoInfo, path: String, outputPath: String, start: Int, duration: Int, count: Int, width: Int, height: Int): Observable<ClipLabel> {
        disposeAutoClip()
        FileUtil.deleteDir(outputPath)
        return CallObservables.fromAsyncMultiCall(SnapshotCall(path, outputPath, start, duration, count, width, height))
    }

    fun isOverDuration(maxDuration: Int): Boolean {
        return totalClipDuration() > maxDuration
    }

    fun disposeAutoClip() {
        disposable?.dispose()
    }

    /**
     * Runs configureClip on every existing clip with the new limit, which resets each clip's inner
     * window.
     */
    fun setMaxClipDuration(maxClipDuration: Int) {
        this.maxClipDuration = maxClipDuration
        for (i in clipVideoList.value!!) {
            configureClip(i)
        }
    }

    fun getMaxClipDuration(): Int {
        return maxClipDuration
    }

    /**
     * Repeats clipToAverage until it returns an empty list, trimming the clips in place to fit
     * maxClipDuration. For example, with budget 60000 and clips of 10000, 30000 and 40000: the
     * first pass sets aside the 10000 clip (below the average of 20000), leaving 50000 for two.
     * The second pass finds none below 25000 and trims both to 25000, for a total of 60000.
     */
    fun autoClip() {
        val list = ArrayList<MultiClipVideoInfo>()
        list.addAll(clipVideoList.value!!)
        MLog.info(TAG, "autoClip size = ${clipVideoList.value!!.size}")
        var result = clipToAverage(maxClipDuration, list)
        while (result.list.size != 0) {
            result = clipToAverage(result.duration, result.list)
        }
    }

    /**
     * The budget left and the clips still to balance; an empty list ends autoClip.
     */
    data class Result(val duration: Int, val list: ArrayList<MultiClipVideoInfo>)

    private fun clipToAverage(clipDuration: Int, list: ArrayList<MultiClipVideoInfo>): Result {
        /**
         * 剪切为平均时长
         * 时长内剪切完成
         */
        var clipDuration = clipDuration
        val newList = ArrayList<MultiClipVideoInfo>()
        newList.addAll(list)

        if (list.size > 0) {
            // Integer division, so 60000 over 7 clips gives 8571.
            val average = clipDuration / list.size
            MLog.info(TAG, "clip duration ${clipDuration}, size ${list.size}, average $average")

            var remaining = clipDuration
            list.forEach {
                MLog.info(TAG, "clip $it")
                val duration = it.clipEnd - it.clipStart
                // Clips shorter than the average keep their length, and that length comes out of
                // the budget. If every clip is shorter, all are set aside and nothing gets
                // trimmed. A clip exactly at the average is neither set aside nor trimmed.
                if (duration < average) {
                    newList.remove(it)
                    remaining -= duration.toInt()
                }
            }

            // An unchanged budget means no clip was below the average, so this is the last pass.
            // Longer clips are cut to start + average, and the empty list ends the loop.
            if (remaining == clipDuration) {
                list.forEach {
                    MLog.info(TAG, "clip $it")
                    val duration = it.clipEnd - it.clipStart
                    if (duration > average) {
                        it.clipEnd = it.clipStart + average
                    }
                }
                newList.clear()
            }
            clipDuration = remaining
        }
        return Result(clipDuration, newList)
    }

    /**
     * Each subscription starts a new concatenation run.
     */
    fun concatVideos(list: ArrayList<String>, destPath: String): Observable<Float> {
        return Observable.create(ConcatSubscribe(list, destPath))
    }

    /**
     * Photos (type 1) are turned into videos one at a time, and videos pass through unchanged. On
     * the main thread each item is added to localList, which creates its clip, and a percentage is
     * emitted; with 4 items, the third gives 3 * 100 / 4 = 75. A photo whose conversion fails
     * emits nothing, so it is not added. An empty selection gives an empty stream.
     */
    fun processSelectedToVideos(): Observable<Int> {
        val size = selectedList.value!!.size
        return if (size > 0) {
            Observable.fromIterable(selectedList.value!!)
                .concatMap {
                    if (it.type == 1) {
                        photoToVideo(it)
                    } else {
                        Observable.just(it)
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    MLog.debug(TAG, "thread " + Thread.currentThread())
                    addLocalInfo(it)
                    (selectedList.value!!.indexOf(it) + 1) * 100 / size
                }
        } else {
            Observable.empty<Int>()
        }
    }

    /**
     * Release runs on YYTaskExecutor. ReleaseTask then clears the field, so a later photoToVideo
     * builds a fresh processor.
     */
    fun releaseMediaProcessor() {
        mediaProcessor?.let {
            YYTaskExecutor.execute(ReleaseTask(it))
        }
    }

    /**
     * Paths in clipVideoList order, which is the order in which they are joined; null when there
     * are no clips.
     */
    private fun collectDestPaths(): List<String>? {
        return clipVideoList.value?.takeIf { it.size > 0 }?.map { clipVideoInfo -> clipVideoInfo.destPath }
    }

    private inner class ReleaseTask(val processor: PicToVideoProcessor) : Runnable {
        override fun run() {
            processor.release()
            mediaProcessor = null
        }
    }

    // 图片转视频
    fun photoToVideo(info: LocalInfo): Observable<LocalInfo> {
        // The id, the output path <record path>/photo_to_video_<id>.mp4 and a fixed duration of
        // 3000 are set when this is called, before subscription.
        MLog.info(TAG, "photoToVideo $info")
        idCounter++
        info.id = idCounter
        info.videoPath = buildOutputPath("photo_to_video_" + info.id)
        info.durationMs = 3000
        if (!File(info.videoPath).parentFile.exists()) {
            File(info.videoPath).parentFile.mkdirs()
        }

        return Observable.create(ObservableOnSubscribe<LocalInfo> { emitter ->
                if (mediaProcessor == null) {
                    // A single processor is shared, and its config, output and listener are
                    // replaced for each photo. Runs must therefore not overlap; concatMap in
                    // processSelectedToVideos runs them one after another.
                    mediaProcessor = PicToVideoProcessor(BasicConfig.getInstance().appContext)
                }
                mediaProcessor!!.let {
                    // The duration is given in seconds (3000 / 1000 = 3.0); the output size is
                    // 544x960.
                    it.setPic2MovConfig(
                        mutableListOf(
                            PictureConfig(
                                info.path,
                                info.durationMs / 1000f
                            )
                        )
                    )
                    it.setOutputVideoSize(544, 960)
                    it.setOutputVideoPath(info.videoPath)
                    it.setListener(object : IMediaListener {
                        override fun onProgress(progress: Float) {
                            MLog.info(TAG, "photoToVideo progress $progress")
                        }

                        override fun onError(errorType: Int, error: String?) {
                            MLog.error(TAG, "photoToVideo error $errorType, $error")
                            // An error completes the stream without emitting, so the photo is
                            // dropped instead of failing the stream.
                            emitter.onComplete()
                        }

                        override fun onEnd() {
                            MLog.info(TAG, "photoToVideo end $info , thread " + Thread.currentThread())
                            emitter.onNext(info)
                            emitter.onComplete()
                        }

                        override fun onExtraInfo(extraInfoType: Int, errMsg: String?) {
                        }
                    })
                    it.start()
                }
            })
    }

    /**
     * Runs one snapshot pass over a range of the video as an AsyncMultiCall that emits ClipLabel
     * values. Images are written with minVisible plus "_" as a prefix. The cancelled flag stops
     * callbacks after cancel, and the processor is released on end, error or cancel.
     */
    private class SnapshotCall(
        val srcPath: String,
        val outputPath: String,
        val minVisible: Int,
        val maxVisible: Int,
        val count: Int,
        val width: Int,
        val height: Int
    ) : AsyncMultiCall<ClipLabel> {
        private var processor: VideoSnapshotProcessor? = null
        private var callback: AsyncMultiCall.Callback<ClipLabel>? = null
        @Volatile private var cancelled = false

        fun isCancelled() = cancelled

        override fun enqueue(callback: AsyncMultiCall.Callback<ClipLabel>?) {
            this.callback = callback
            MLog.info(TAG, "getSnapshot path = %s, output_path = %s, startTime = %s, duration = %s, count = %s width = %s, height =%s", srcPath, outputPath, minVisible, maxVisible, count, width, height)
            val startTime = System.currentTimeMillis()
            processor = VideoSnapshotProcessor().also { processor ->
                processor.setDataSource(srcPath, outputPath)
                processor.setImageNameTracer(minVisible.toString() + "_")
                processor.setFrameCount(count)
                processor.setSnapshotSize(width, height)
                processor.setJpegQuality(70)
                processor.setListener(object : IMediaListener {
                    override fun onProgress(progress: Float) {
                        MLog.debug(TAG, "getSnapshot progress = $progress")
                        // Only progress below 1 is sent here; for example, count 10 at 0.35 sends
                        // 3 of 10. The final 10 of 10 comes from onEnd.
                        if (progress < 1) {
                            this@SnapshotCall.callback?.onNext(ClipLabel(count, (progress * count).toInt(), outputPath))
                        }
                    }

                    override fun onError(errorType: Int, error: String) {
                        MLog.error(TAG, "getSnapshot onError " + error)
                        if (!isCancelled()) {
                            this@SnapshotCall.callback?.onError(RuntimeException("getSnapshot error"))
                        }
                        this@SnapshotCall.processor?.release()
                    }

                    override fun onEnd() {
                        // The file list only feeds the log line; if it is null, the log shows 0.
                        val files = File(outputPath).listFiles(SnapshotFileFilter)
                        MLog.info(TAG, "getSnapshot onEnd() cost time=%s, output_path = %s size = %s", System.currentTimeMillis() - startTime, outputPath, files?.size ?: 0)
                        if (!isCancelled()) {
                            this@SnapshotCall.callback?.onNext(ClipLabel(count, count, outputPath))
                            this@SnapshotCall.callback?.onComplete()
                        }
                        this@SnapshotCall.processor?.release()
                    }

                    override fun onExtraInfo(extraInfoType: Int, errMsg: String) {
                    }
                })
                processor.startClip(minVisible, maxVisible)
            }
        }

        override fun cancel() {
            cancelled = true
            processor?.stop()
            processor?.release()
        }
    }

    /**
     * Paths of selectedList, in order, as of the last trackSelectionChange call.
     */
    private val lastPaths = ArrayList<String>()
    private var tracking = false

    /**
     * While tracking, reports the event with key2 set to 1 if the selection differs from the last
     * snapshot in size or in any path at the same index, and 0 otherwise. The snapshot is
     * refreshed on every call, whether tracking or not.
     */
    fun trackSelectionChange() {
        if (tracking) {
            var dirty = true
            if (lastPaths.size == (selectedList.value?.size ?: 0)) {
                dirty = false
                selectedList.value?.forEachIndexed { index, localInfo ->
                    if (localInfo.path != lastPaths[index]) {
                        dirty = true
                    }
                }
            }
            val map = HashMap<String, String>(2)
            map["key1"] = "2"
            map["key2"] = if (dirty) "1" else "0"
            HiidoReporter.reportMapEvent("14109", "0005", map)
        }
        lastPaths.clear()
        selectedList.value?.map { it.path }?.let { list ->
            lastPaths.addAll(list)
        }
    }

    companion object {
        /**
         * Also imported by ConcatSubscribe and ScaleVideoSubscribe so their logs share this tag.
         */
        internal const val TAG = "MultiClipViewModel"
    }
}
