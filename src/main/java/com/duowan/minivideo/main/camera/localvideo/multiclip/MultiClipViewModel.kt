/*
 * Keeps the media a user picks for multi-clip editing and turns it into one draft video. Photos
 * and local videos go into their own LiveData lists and into allInfoList in pick order, and a
 * MediatorLiveData joins the photo, local and converted lists for display. generateSnapshots turns
 * photos into short videos and feeds each item to addVideoInfo, which builds a matching ClipItem
 * with settings and trim range. saveClipsAsync then fills in the draft record, transcodes each
 * clip in turn, joins the outputs into the draft file, takes cover frames and saves the record.
 * autoClip and setMaxClipDuration fit clip ranges to maxClipDuration.
 */
package com.duowan.minivideo.main.camera.localvideo.multiclip

import android.arch.lifecycle.MediatorLiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.duowan.basesdk.core.ServiceLocator
import com.duowan.minivideo.data.bean.VideoInfo
import com.duowan.minivideo.data.core.ICameraCore
import com.duowan.minivideo.draft.DraftManager
import com.duowan.minivideo.main.camera.VideoRecordConstants
import com.duowan.minivideo.main.camera.config.CameraConfigHolder
import com.duowan.minivideo.main.camera.localvideo.SnapshotFrame
import com.duowan.minivideo.main.camera.localvideo.clip.ClipSettings
import com.bi.minivideo.opt.RecordPrivate
import com.duowan.minivideo.utils.DeviceUtils2
import com.zalsaza.api.a.e
import com.zalsaza.api.a.g
import com.zalsaza.api.a.l
import com.zalsaza.api.a.o
import com.zalsaza.api.a.q
import com.zalsaza.api.config.a
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.util.FP
import com.yy.mobile.util.FileUtil
import com.yy.mobile.util.VersionUtil
import com.yy.mobile.util.log.MLog
import com.yy.mobile.util.taskexecutor.YYTaskExecutor
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.File
import java.io.FilenameFilter
import java.util.ArrayList

private const val TAG = "MultiClipViewModel"

/**
 * 剪辑的时候用来管理媒体文件和标记位置等
 */
class MultiClipViewModel : ViewModel() {

    companion object

    /**
     * Created on first use by convertPhotoToVideo and reused for later photos; releaseComposer
     * releases it and sets it back to null.
     */
    private var videoComposer: g? = null
    /**
     * Holds the task started by getSnapshot so cancelSnapshot can cancel it before a new run;
     * getSnapshot's gT handler sets it back to null.
     */
    private var snapshotTask: q? = null

    /**更新的时候不能set 应该指数插入*/
    private val clipVideoList = MutableLiveData<ArrayList<ClipItem>>()

    /**更新的时候不能set 应该指数插入*/
    private val videoInfoList = MutableLiveData<ArrayList<MediaItem>>()

    /**更新的时候不能set 应该指数插入*/
    private val localInfoList = MutableLiveData<ArrayList<MediaItem>>()

    /**更新的时候不能set 应该指数插入*/
    private val photoInfoList = MutableLiveData<ArrayList<MediaItem>>()

    /**
     * Photos and local videos in the order they were added, each item once; generateSnapshots
     * walks this list, and it is not one of the merged sources.
     */
    private val allInfoList = MutableLiveData<ArrayList<MediaItem>>()

    /**
     * Its value is photos, then local videos, then converted videos, rebuilt as a new list
     * whenever any of the three sources changes.
     */
    private val mergedInfos = MediatorLiveData<ArrayList<MediaItem>>()

    /**
     * Size of videoInfoList saved by markPendingIndex, so the item added right after the mark can
     * be taken with takePendingInfo.
     */
    var pendingIndex = 0
        private set

    private val draftModel: DraftManager = DraftManager()
    // 草稿id
    private var curDraftId: Long = -1

    // 当前草稿的录制信息
    private lateinit var draftRecord: RecordPrivate

    /**
     * In milliseconds, like the clip start and end times it is compared with; autoClip uses it as
     * the total budget.
     */
    private var maxClipDuration = 60000
    /**
     * Shared by addVideoInfo and convertPhotoToVideo, so each call to either one uses up a new id.
     */
    private var clipIdSeq = 0

    /**
     * Every list starts as an empty ArrayList, so the many value!! reads never see null; the merge
     * sources are registered only after that.
     */
    init {
        curDraftId = CameraConfigHolder.getInstance().draftId
        draftRecord = draftModel.getRecord(curDraftId)
        clipVideoList.value = ArrayList()
        videoInfoList.value = ArrayList()
        localInfoList.value = ArrayList()
        photoInfoList.value = ArrayList()
        allInfoList.value = ArrayList()
        observeMerges()
    }

    fun getClipVideoList(): MutableLiveData<ArrayList<ClipItem>> {
        return clipVideoList
    }

    /**-------------- MediatorLiveData --------------*/

    fun observeMerges() {
        // The three sources all call the same rebuild, so the result order stays the same
        // whichever list changed.
        mergedInfos.addSource(photoInfoList) {
            mergeInfoLists()
        }
        mergedInfos.addSource(localInfoList) {
            mergeInfoLists()
        }
        mergedInfos.addSource(videoInfoList) {
            mergeInfoLists()
        }
    }

    /**
     * Builds a new list each time, not the old one mutated, so observers of mergedInfos get a
     * separate instance from the source lists.
     */
    private fun mergeInfoLists() {
        val result = ArrayList<MediaItem>()
        result.addAll(photoInfoList.value!!)
        result.addAll(localInfoList.value!!)
        result.addAll(videoInfoList.value!!)
        mergedInfos.value = result
    }

    fun getMergedInfos(): MediatorLiveData<ArrayList<MediaItem>> {
        return mergedInfos
    }

    /**-------------- Video Info --------------*/

    fun addVideoInfo(info: MediaItem) {
        // A photo already numbered by convertPhotoToVideo is given a new id here, and that new id
        // is copied to its clip.
        clipIdSeq++
        info.id = clipIdSeq
        // Each list is changed in place and the same instance is then set again, which makes
        // LiveData tell its observers; setValue means this must run on the main thread.
        val videoListTemp = videoInfoList.value
        if (videoListTemp!!.add(info)) {
            // initClipSettings reads the clip's duration, so the clip must be built from
            // info.duration before anything else is set.
            val clip = ClipItem(info.videoPath, info.duration)
            initClipSettings(clip)
            // 类型1为照片
            if (info.type == 1) {
                // Photo clips get fixed speed and end-time values instead of running to their full
                // duration; other media keep speed 1000 and end at clip.duration.
                clip.clipSettings.speed = 600
                clip.endTime = 1500
            } else {
                clip.clipSettings.speed = 1000
                clip.endTime = clip.duration
            }
            clip.id = info.id
            clipVideoList.value!!.add(clip)
            info.clip = clip
        }
        videoInfoList.setValue(videoInfoList.value)
    }

    /**
     * Resets every setting from the clip's duration and the current maxClipDuration, which drops
     * any scroll, progress or start position set earlier.
     */
    private fun initClipSettings(clip: ClipItem) {
        val clipSettings = clip.clipSettings
        clip.clipSettings.totalDuration = clip.duration.toInt()
        // The visible window is the whole clip when it is shorter than the limit; otherwise it is
        // the limit, e.g. a 90000 ms clip with a 60000 ms limit gets clipDuration 60000.
        if (clipSettings.totalDuration < maxClipDuration) {
            clipSettings.clipDuration = clipSettings.totalDuration
        } else {
            clipSettings.clipDuration = maxClipDuration
        }
        // Frames across the whole clip scale with how many windows fit in it: with 90000/60000 and
        // a frameCount of 10 this is ceil(15.0) = 15.
        clipSettings.totalFrameCount = Math.ceil(clipSettings.totalDuration * 1.0 / clipSettings.clipDuration * clipSettings.frameCount).toInt()
        clipSettings.startTime = clip.startTime.toInt()
        clipSettings.selectedDuration = clipSettings.clipDuration
        clipSettings.rotateAngle = clip.rotation
        clipSettings.mProgress = clipSettings.startTime
        clipSettings.scrollX = 0
        clipSettings.scrollOffset = 0
        clipSettings.maxDuration = maxClipDuration
    }

    /**
     * Also removes the linked ClipItem, using postValue for the clip list and setValue for the
     * info list; the input is returned whether or not it was in the list.
     */
    fun removeVideoInfo(info: MediaItem): MediaItem? {
        if (videoInfoList.value!!.remove(info)) {
            clipVideoList.value!!.remove(info.clip)
            clipVideoList.postValue(clipVideoList.value)
            videoInfoList.setValue(videoInfoList.value)
        }
        return info
    }

    /**
     * Gives the item at the marked index, or null if the list is not that long yet, and always
     * resets the mark to 0.
     */
    fun takePendingInfo(): MediaItem? {
        val info = getVideoInfoAt(pendingIndex)
        pendingIndex = 0
        return info
    }

    fun markPendingIndex() {
        pendingIndex = size()
    }

    /**
     * 临时视频数量
     */
    fun size(): Int {
        return videoInfoList.value!!.size
    }

    fun getVideoInfoList(): MutableLiveData<ArrayList<MediaItem>> {
        return videoInfoList
    }

    fun getLocalInfoList(): MutableLiveData<ArrayList<MediaItem>> {
        return localInfoList
    }

    fun getPhotoInfoList(): MutableLiveData<ArrayList<MediaItem>> {
        return photoInfoList
    }

    /**
     * Clears only the photo, local and all-items lists; converted videos and clips stay as they
     * are.
     */
    fun clearInfoLists() {
        photoInfoList.value!!.clear()
        photoInfoList.setValue(photoInfoList.value)
        localInfoList.value!!.clear()
        localInfoList.setValue(localInfoList.value)
        allInfoList.value!!.clear()
        allInfoList.setValue(allInfoList.value)
    }

    /**
     * 添加本地视频状态
     */
    fun addLocalInfo(info: MediaItem) {
        // Each add goes to both the type list and allInfoList, so later remove calls must take it
        // from both as well.
        localInfoList.value!!.add(info)
        localInfoList.setValue(localInfoList.value)
        allInfoList.value!!.add(info)
        allInfoList.setValue(allInfoList.value)
    }

    /**
     * 移除本地视频状态
     */
    fun removeLocalInfo(localInfo: MediaItem) {
        localInfoList.value!!.remove(localInfo)
        localInfoList.setValue(localInfoList.value)
        allInfoList.value!!.remove(localInfo)
        allInfoList.setValue(allInfoList.value)
    }

    /**
     * 添加照片状态
     */
    fun addPhotoInfo(localInfo: MediaItem) {
        photoInfoList.value!!.add(localInfo)
        photoInfoList.setValue(photoInfoList.value)
        allInfoList.value!!.add(localInfo)
        allInfoList.setValue(allInfoList.value)
    }

    /**
     * 移除照片状态
     */
    fun removePhotoInfo(localInfo: MediaItem) {
        photoInfoList.value!!.remove(localInfo)
        photoInfoList.setValue(photoInfoList.value)
        allInfoList.value!!.remove(localInfo)
        allInfoList.setValue(allInfoList.value)
    }

    /**
     * 取一个视频状态值
     *
     * @param index 可复用
     */
    fun getVideoInfoAt(index: Int): MediaItem? {
        // Out-of-range indexes give null rather than throwing, which lets takePendingInfo call it
        // with any mark.
        if (index >= 0 && index < size()) {
            return videoInfoList.value!![index]
        }
        return null
    }

    /**
     * 获取多个视频状态值的总时长
     *
     * @return 毫秒
     */
    fun getTotalDuration(): Long {
        // Adds the trimmed length of each clip, e.g. a photo clip 0 to 1500 and a video clip 2000
        // to 10000 give 9500.
        var duration: Long = 0
        for (info in clipVideoList.value!!) {
            duration += info.endTime - info.startTime
        }
        return duration
    }

    /**
     * Reads the draft id again from the camera config so the record used matches the current
     * draft, and sets every path before any transcoding starts.
     */
    private fun prepareDraft() {
        val clips = clipVideoList.value
        if (clips != null && clips.size > 0) {
            val videoFileName = DeviceUtils2.generateVideoFileName()// 录制生成的视频文件名
            curDraftId = CameraConfigHolder.getInstance().draftId
            draftRecord = draftModel.getRecord(curDraftId)
            draftRecord.mSaveVideoFileName = videoFileName
            draftRecord.mSaveVideoPath = draftModel.getDraftDir(curDraftId)
            draftRecord.videoName = videoFileName
            draftRecord.videoType = 2
            // src is the final joined file; each clip's own output is named after its clip id in
            // the same draft folder.
            draftRecord.src = draftVideoPath(videoFileName)
            for (i in clips.indices) {
                val info = clips[i]
                info.outputPath = draftVideoPath(info.id.toString())
                // Only a multi-clip draft scales every piece to 540x960; for a single clip the
                // size stays 0x0, and transcodeClip then does not set an output size.
                if (clipVideoList.value!!.size > 1) {
                    info.outputWidth = 540
                    info.outputHeight = 960
                } else {
                    info.outputWidth = 0
                    info.outputHeight = 0
                }
            }
        }
    }

    /**
     * Joins the draft folder, the name and ".mp4"; for example, name "7" gives <draftDir>/7.mp4.
     */
    private fun draftVideoPath(name: String): String {
        return draftModel.getDraftDir(curDraftId) + File.separator + name + ".mp4"
    }
    /**
     * 保存视频文件
     *
     */
    fun saveClipsAsync(): Observable<Int> {
        // prepareDraft runs when this method is called, not on subscribe, so the draft paths are
        // set even if nobody subscribes.
        prepareDraft()
        return Observable.create<Int> {
            save(it)
        }
    }

    /**
     * 逐个转码片段，再拼接成草稿视频并截取封面
     */
    private fun save(emitter: ObservableEmitter<Int>) {
        // Clips are transcoded one at a time by concatMap; their progress fills 0 to 50, joining
        // fills 50 to 100, and then the cover frames and record save come before onComplete.
        val clipList = clipVideoList.value
        if (clipList != null && clipList.size > 0) {
            Observable.fromIterable(clipList)
                .concatMap { info: ClipItem -> transcodeClip(info) }
                .subscribe(
                    { info ->
                        emitter.onNext(computeProgress(clipVideoList.value!!.indexOf(info), info.progress))
                    },
                    { throwable: Throwable ->
                        MLog.error(TAG, "save error", throwable)
                        emitter.onError(throwable)
                    },
                    {
                        // Joins the transcoded files in the order of clipVideoList; joining
                        // progress p is reported as 50*p + 50, so 0.4 gives 70.
                        val paths = clipPaths()
                        if (paths != null && paths.size > 0) {
                            val pathList = ArrayList<String>()
                            pathList.addAll(paths)
                            concatVideos(pathList, draftRecord.src)
                                .subscribe(
                                    { progress -> emitter.onNext((50 * progress).toInt() + 50) },
                                    { throwable: Throwable -> emitter.onError(throwable) },
                                    {
                                        val src = draftRecord.src
                                        if (File(src).exists()) {
                                            // The media info of the joined file sets the cover
                                            // frame size and, through clampDuration, how many
                                            // frames to take.
                                            val mediaInfo = ServiceLocator.getCore(ICameraCore::class.java)
                                                .getZalsaZaMediaInfo(draftRecord.src)
                                            if (mediaInfo != null) {
                                                // Cover frames are written to the record's snapshot
                                                // folder; only after they finish is the duration
                                                // saved and the stream completed.
                                                snapshotCover(draftRecord.src, VideoInfo.getRecordSnapshotDir(),
                                                    mediaInfo.width, mediaInfo.height,
                                                    clampDuration(mediaInfo.duration.toInt()))
                                                    .subscribe({ _ ->
                                                        saveCaptureDuration((mediaInfo.duration * 1000).toLong())
                                                        emitter.onComplete()
                                                    }, { throwable: Throwable -> emitter.onError(throwable) })
                                            } else {
                                                emitter.onError(Throwable("getZalsaZaMediaInfo is null"))
                                            }
                                        } else {
                                            emitter.onError(Throwable("concat output not found"))
                                        }
                                    }
                                )
                        }
                    }
                )
        }
    }

    /**
     * Maps a clip's own progress into its share of the first half: with 4 clips, index 1 at 0.5
     * gives 50/4*1.5 = 18.75, so 18.
     */
    private fun computeProgress(index: Int, percent: Float): Int {
        val result = (50f / clipVideoList.value!!.size * (percent + index)).toInt()
        return result
    }


    /**
     * Returns null instead of an empty list when there are no clips, which save checks before
     * joining.
     */
    private fun clipPaths(): List<String>? {
        val clips = clipVideoList.value
        if (clips != null && clips.size > 0) {
            return clips.map { it.outputPath }
        }
        return null
    }

    /**
     * Nothing starts until subscription; the listener forwards progress, completion and errors,
     * and an error is passed on only while the subscriber is still attached.
     */
    fun concatVideos(list: ArrayList<String>, destPath: String): Observable<Float> {
        return Observable.create { emitter: ObservableEmitter<Float> ->
            val concatTask = o(BasicConfig.getInstance().appContext, list, destPath)
            // Our gT handler completes the stream and our j handler does nothing.
            concatTask.setMediaListener(object : e {
                override fun onProgress(f: Float) {
                    MLog.info(TAG, "progress concat $destPath, progress = $f")
                    emitter.onNext(f)
                }

                override fun gT() {
                    MLog.info(TAG, "end concat $destPath")
                    emitter.onComplete()
                }

                override fun onError(i: Int, s: String?) {
                    MLog.error(TAG, "error concat $destPath, errorType=$i, error = $s")
                    if (!emitter.isDisposed) {
                        emitter.onError(RuntimeException("$i, $s"))
                    }
                }

                override fun j(i: Int, s: String?) {
                }
            })
            concatTask.execute()
            MLog.info(TAG, "start concatVideo $destPath")
        }
    }

    /**
     * 照片先转成视频片段，再按进来的顺序加入视频列表
     */
    fun generateSnapshots(): Observable<Int> {
        // Photos are converted in order by concatMap and other items pass through unchanged, so
        // videoInfoList keeps the order in which items were picked.
        val total = allInfoList.value!!.size
        return if (total > 0) {
            // observeOn moves each item to the main thread before addVideoInfo, whose setValue
            // calls need it; progress is (position+1)*100/total, e.g. the second of 3 gives 66.
            Observable.fromIterable(allInfoList.value)
                .concatMap { info: MediaItem -> if (info.type == 1) convertPhotoToVideo(info) else Observable.just(info) }
                .observeOn(AndroidSchedulers.mainThread())
                .map { info ->
                    MLog.debug(TAG, "thread ${Thread.currentThread()}")
                    addVideoInfo(info)
                    ((allInfoList.value!!.indexOf(info) + 1) * 100 / total)
                }
        } else {
            Observable.empty<Int>()
        }
    }

    /**
     * Both the release and setting the field to null happen on the background executor.
     */
    fun releaseComposer() {
        videoComposer?.let { composer ->
            YYTaskExecutor.execute {
                composer.release()
                videoComposer = null
            }
        }
    }

    /**
     * 将照片转成有时长的视频, 用图片合一个视频
     */
    fun convertPhotoToVideo(photo: MediaItem): Observable<MediaItem> {
        // The id, output path and 3000 ms duration are set when this method is called, before
        // subscription, and the path uses that id.
        MLog.info(TAG, "photoToVideo $photo")
        clipIdSeq++
        photo.id = clipIdSeq
        // draftVideoPath depends on curDraftId, so the photo's file goes into whichever draft is
        // current at this moment.
        photo.setVideoPath(draftVideoPath("photo_to_video_${photo.id}"))
        photo.duration = 3000
        return Observable.create { emitter: ObservableEmitter<MediaItem> ->
            if (videoComposer == null) {
                // The composer is kept in the field across photos, so each later photo
                // reconfigures the same instance.
                videoComposer = g(BasicConfig.getInstance().appContext)
            }
            val videoComposer = videoComposer!!
            // Duration is passed in seconds: 3000/1000f gives 3.0.
            val clipSource = a(photo.getPath(), photo.duration / 1000f)
            videoComposer.bO(listOf(clipSource))
            videoComposer.setOutputSize(544, 960)
            videoComposer.setOutputFile(photo.videoPath)
            videoComposer.setMediaListener(object : e {
                override fun onProgress(v: Float) {
                    MLog.info(TAG, "photoToVideo progress $v")
                }

                // On error the stream completes without emitting, so in generateSnapshots this
                // photo never reaches addVideoInfo.
                override fun onError(code: Int, msg: String?) {
                    MLog.error(TAG, "photoToVideo error $code, $msg")
                    emitter.onComplete()
                }

                override fun gT() {
                    MLog.info(TAG, "photoToVideo end $photo , thread ${Thread.currentThread()}")
                    emitter.onNext(photo)
                    emitter.onComplete()
                }

                override fun j(i1: Int, s1: String?) {
                }
            })
            videoComposer.execute()
        }
    }

    /**
     * Takes seconds and gives a frame count: seconds times frames per second, kept between the min
     * and max counts.
     */
    fun clampDuration(second: Int): Int {
        return Math.min(Math.max(VideoRecordConstants.MIN_SNAPSHOT_COUNT, second * VideoRecordConstants.SNAPSHOT_COUNT_PER_SECOND), VideoRecordConstants.MAX_SNAPSHOT_COUNT)
    }

    /**
     * 截取视频,并按照选定区域对视频做裁剪,需要时调整输出尺寸
     */
    fun transcodeClip(info: ClipItem): Observable<ClipItem> {
        // Makes the output folder before checking the source, so the folder exists even when the
        // source is missing.
        ensureParentDir(info.outputPath)
        // A missing source gives an empty observable, so save's concatMap emits nothing for this
        // clip and goes on to the next.
        return if (!FileUtil.isFileExist(info.sourcePath)) {
            Observable.empty()
        } else Observable.create<ClipItem> { emitter ->
            val transcoder = l(BasicConfig.getInstance().appContext)
            transcoder.setPath(info.sourcePath, info.outputPath)
            transcoder.setYyVersion(VersionUtil.getLocalName(BasicConfig.getInstance().appContext))
            transcoder.setForceRotateAngle(info.rotation)
            // Times are stored in ms and passed in seconds, e.g. start 2000 and end 5000 give 2.0
            // and 3.0.
            if (info.startTime != 0L || info.endTime > info.startTime) {
                transcoder.setMediaTime(info.startTime / 1000f, (info.endTime - info.startTime) / 1000f)
            }
            // The size is set only when prepareDraft gave one, which it does only for multi-clip
            // drafts.
            if (info.outputWidth != 0 || info.outputHeight != 0) {
                transcoder.ey(info.outputWidth, info.outputHeight)
            }
            transcoder.setMediaListener(object : e {
                override fun onProgress(f: Float) {
                    MLog.info(TAG, "progress ${info.sourcePath}, progress = $f")
                    // The same ClipItem is emitted each time with its progress updated, and save
                    // looks up its index in clipVideoList.
                    info.progress = f
                    emitter.onNext(info)
                }

                override fun onError(i: Int, error: String) {
                    MLog.error(TAG, "error $info, errorType=$i, error = $error")
                    emitter.onError(RuntimeException(error))
                }

                override fun gT() {
                    MLog.info(TAG, "end $info, onEnd")
                    // Sets progress to 1.0 before the last emission, so save reports this clip's
                    // full share.
                    info.progress = 1.0f
                    info.setFinished(true)
                    emitter.onNext(info)
                    emitter.onComplete()
                }

                override fun j(i: Int, s: String?) {
                }
            })
            transcoder.transcode()
            MLog.info(TAG, "start transcodeVideo $info")
        }
    }

    /**
     * Emits a single 1 on success; the task is released on the background executor after success
     * or error.
     */
    fun snapshotCover(srcPath: String, coverPath: String, width: Int, height: Int, count: Int): Single<Int> {
        return Single.create<Int> { emitter ->
            val snapshot = q()
            // Any frames left from an earlier run are deleted first, so fillCoverPath later finds
            // only this run's images.
            FileUtil.deleteDir(coverPath)
            snapshot.setPath(srcPath, coverPath)
            snapshot.ny("1_")
            snapshot.vD(count)
            snapshot.ez(width, height)
            snapshot.vE(70)
            snapshot.setMediaListener(object : e {
                override fun onProgress(f: Float) {
                    MLog.debug(TAG, "progress snapshotVideo = $f")
                }

                override fun onError(i: Int, error: String) {
                    MLog.error(TAG, "error snapshotVideo = errorType = $i, error = $error")
                    emitter.onError(RuntimeException(error))
                    YYTaskExecutor.execute {
                        snapshot.release()
                    }
                }

                override fun gT() {
                    MLog.info(TAG, "end snapshotVideo coverPath $coverPath")
                    emitter.onSuccess(1)
                    YYTaskExecutor.execute {
                        snapshot.release()
                    }
                }

                override fun j(i: Int, s1: String?) {
                }
            })
            // The task is started inside Single.create, so frames are taken only on subscription.
            snapshot.u(0.0)
        }
    }

    private fun ensureParentDir(path: String) {
        val parent = File(path).parentFile
        parent?.mkdirs()
    }

    /**--------------------保存一些录制信息----------------------*/


    /**
     * 保存草稿的录制时长和封面路径到草稿
     */
    private fun saveCaptureDuration(captureDuration: Long) {
        // Saves the record with the duration and cover path, then sets draft status 3.
        draftRecord.mCaptureDuration = captureDuration
        fillCoverPath()
        draftModel.saveRecord(curDraftId, draftRecord)
        draftModel.updateStatus(curDraftId, 3)
    }

    /**
     * 补充封面路径信息
     */
    private fun fillCoverPath() {
        // An existing cover path is kept; otherwise the first .jpg name found in the draft's cover
        // folder is used, and File.list gives no fixed order.
        if (FP.empty(draftRecord.mCoverPath)) {
            val coverRootPath = draftModel.getCoverDir(curDraftId)
            if (FP.empty(coverRootPath)) {
                return
            }
            val covers = File(coverRootPath).list(FilenameFilter { _, name -> name.endsWith(".jpg") })
            if (FP.empty(covers)) {
                return
            }
            draftRecord.mCoverPath = coverRootPath + File.separator + covers[0]
        }
    }
    /**-----------------------------------------------------------*/

    /**
     * 按540x960截取视频帧
     *
     * @param path 目标视频路径
     */
    fun snapshotClip(clipVideoInfo: ClipSettings, path: String, outputPath: String, startTime: Int, duration: Int, count: Int): Observable<SnapshotFrame> {
        // Fixes the frame size at 540x960 and passes the rest to getSnapshot unchanged.
        val width = 540
        val height = 960
        return getSnapshot(clipVideoInfo, path, outputPath, startTime, duration, count, width, height)
    }

    /**
     * 生成jpg文件缓存到{outputPath}下
     * @param path 原始视频路径
     * @param outputPath 保存到的文件
     * @param startTime 起始时间
     * @param duration 截取时长
     * @param count 截取图片的总数
     */
    fun getSnapshot(clipVideoInfo: ClipSettings, path: String, outputPath: String, startTime: Int, duration: Int, count: Int, width: Int, height: Int): Observable<SnapshotFrame> {
        // The previous task is cancelled and the output folder emptied when this is called; the
        // new task is set up right away but started only on subscription.
        MLog.info(TAG, "getSnapshot path = %s, outputPath = %s, startTime = %s, duration = %s, count = %s width = %s, height =%s", path, outputPath, startTime, duration, count, width, height)
        val startTimeAt = System.currentTimeMillis()
        // 生成之前先清除上一次生成的
        cancelSnapshot()
        FileUtil.deleteDir(outputPath)
        MLog.debug(TAG, "%s isFileExist, %s", outputPath, FileUtil.isFileExist(outputPath))
        val snapshotTask = q()
        snapshotTask.setPath(path, outputPath)
        snapshotTask.ny(startTime.toString() + "_")
        snapshotTask.vD(count)
        snapshotTask.ez(width, height)
        snapshotTask.vE(70)
        // Each subscription sets the listener again and starts the task again on the same
        // instance.
        return Observable.create { subscriber: ObservableEmitter<SnapshotFrame> ->
            snapshotTask.setMediaListener(object : e {
                override fun onProgress(v: Float) {
                    MLog.debug(TAG, "getSnapshot progress = $v")
                    // Progress below 1.0 is shown as frames done, e.g. count 10 at 0.35 gives 3;
                    // the full count is sent only from gT.
                    if (v < 1.0) {
                        subscriber.onNext(SnapshotFrame(count, (v * count).toInt(), outputPath))
                    }
                }

                override fun onError(code: Int, error: String) {
                    MLog.error(TAG, "getSnapshot onError $error")
                    subscriber.onError(RuntimeException("getSnapshot error"))
                    YYTaskExecutor.execute {
                        snapshotTask.release()
                    }
                }

                // Clears the field before emitting, so a later cancelSnapshot no longer reaches
                // this finished task.
                override fun gT() {
                    this@MultiClipViewModel.snapshotTask = null
                    val files = File(outputPath).listFiles(FilenameFilter { _, name -> name.endsWith(".jpg") })
                    MLog.info(TAG, "getSnapshot onEnd() cost time=%s, outputPath = %s size = %s", System.currentTimeMillis() - startTimeAt, outputPath, if (files != null) files.size else 0)
                    // Sends count of count, then completes; release runs afterwards on the
                    // background executor.
                    subscriber.onNext(SnapshotFrame(count, count, outputPath))
                    subscriber.onComplete()
                    YYTaskExecutor.execute {
                        snapshotTask.release()
                    }
                }

                override fun j(i1: Int, s1: String?) {
                }
            })
            snapshotTask.eA(startTime, duration)
            // Stored only after the start call, so cancelSnapshot has it from then on.
            this.snapshotTask = snapshotTask
        }
    }

    fun cancelSnapshot() {
        snapshotTask?.cancel()
    }

    /**
     * Changing the limit runs initClipSettings again on every existing clip, which resets each
     * clip's window and scroll settings.
     */
    fun setMaxClipDuration(maxDuration: Int) {
        maxClipDuration = maxDuration
        // 重新初始化每个ClipSettings
        for (info in clipVideoList.value!!) {
            initClipSettings(info)
        }
    }

    fun getMaxClipDuration(): Int {
        return maxClipDuration
    }

    fun isLongerThan(maxDuration: Int): Boolean {
        return getTotalDuration() > maxDuration
    }

    /**
     * Works on a copy of the clip list and calls clipToDuration until it returns an empty list,
     * shortening clips in place toward maxClipDuration.
     */
    fun autoClip() {
        val waitingClip = ArrayList<ClipItem>()
        waitingClip.addAll(clipVideoList.value!!)
        MLog.info(TAG, "autoClip size = ${clipVideoList.value!!.size}")
        var result = clipToDuration(maxClipDuration, waitingClip)
        while (result.list.isNotEmpty()) {
            result = clipToDuration(result.duration, result.list)
        }
    }

    /**
     * Clips shorter than the average share are left as they are and their length is taken from the
     * budget; if none was short, every clip longer than the average is cut to it.
     */
    private fun clipToDuration(totalDuration: Int, waitingClip: ArrayList<ClipItem>): Result {
        var sum = totalDuration
        val waitingList = ArrayList<ClipItem>()
        waitingList.addAll(waitingClip)
        if (waitingClip.isNotEmpty()) {
            // Integer division, e.g. a 60000 budget over 3 clips gives 20000 each.
            val durationMust = totalDuration / waitingClip.size
            MLog.info(TAG, "clip duration $sum, size ${waitingClip.size}, average $durationMust")
            waitingClip.forEach { clip ->
                MLog.info(TAG, "clip $clip")
                val interval = clip.endTime - clip.startTime
                // Example: budget 60000, lengths 10000, 40000 and 50000; 10000 is under 20000, so
                // the budget becomes 50000 and the other two go to the next round.
                if (interval < durationMust) {
                    waitingList.remove(clip)
                    sum -= interval.toInt()
                }
            }
            // In that next round 50000/2 = 25000, no clip is shorter, so both end at start+25000
            // and the total is 10000+25000+25000 = 60000.
            if (sum == totalDuration) {
                waitingClip.forEach { clip ->
                    MLog.info(TAG, "clip $clip")
                    val interval = clip.endTime - clip.startTime
                    if (interval > durationMust) {
                        clip.endTime = durationMust + clip.startTime
                    }
                }
                // An empty list ends autoClip's loop; if every clip was short in one round, the
                // list is empty too and nothing is cut.
                waitingList.clear()
            }
        }
        return Result(sum, waitingList)
    }

    /**
     * duration is the budget left for the clips in list; an empty list means fitting is finished.
     */
    data class Result(val duration: Int, val list: ArrayList<ClipItem>)

    @Retention(AnnotationRetention.SOURCE)
    annotation class ClipMarker

}
