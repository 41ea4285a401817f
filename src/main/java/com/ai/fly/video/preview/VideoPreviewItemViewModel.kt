/*
 * Backs one video preview item. It tracks the moment on screen, its favor state and its share,
 * download and comment counts, and runs two pipelines: one downloads the share video and copies it
 * to the album, the other fetches a template config and then downloads its background video and
 * effect components. Results flow to the UI through LiveData fields that it observes. The counters
 * change on EventBus events, filtered to the same moment id; registering in init and unregistering
 * in onCleared bracket the bus subscription to the view model's lifetime. The moment must be
 * assigned before any request, because ids and URLs are read from it at call time.
 */
package com.ai.fly.video.preview

import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.ai.fly.base.service.ReportService
import com.ai.fly.base.wup.VF.MomentWrap
import com.ai.fly.base.wup.VF.PostMomentFavorRsp
import com.ai.fly.common.mvvm.LoadStatus
import com.ai.fly.common.mvvm.SingleLiveEvent
import com.ai.fly.login.LoginService
import com.ai.fly.video.R
import com.ai.fly.video.VideoService
import com.ai.fly.video.VideoShareService
import com.ai.fly.video.bean.FavorMomentStatus
import com.ai.fly.video.holder.FlaggedMoment
import com.ai.fly.video.holder.MomentBox
import com.ai.fly.video.holder.MomentHolder
import com.ai.fly.video.holder.MomentRef
import com.dralavo.arch.ComponentRegistry
import com.dralavo.arch.viewmodel.Cancelable
import com.dralavo.arch.viewmodel.CancelableAppViewModel
import com.dralavo.arch.viewmodel.Result
import com.dralavo.arch.viewmodel.ViewModelCallback
import com.dralavo.log.Logs
import com.dralavo.log.TaggedLogger
import com.dralavo.net.wup.converter.ResponseWrapper
import com.dralavo.templatemaker.TemplateService
import com.dralavo.templatemaker.bean.ComponentResLoadStatus
import com.dralavo.templatemaker.bean.GetConfBymakeIdRsp
import com.dralavo.templatemaker.bean.TmpBgVideo
import com.dralavo.templatemaker.download.ComponentDownloadListener
import com.dralavo.templatemaker.download.ComponentDownloadService
import com.dralavo.templatemaker.download.DownloadTask
import com.dralavo.templatemaker.download.EffectDownloadTask
import com.dralavo.templatemaker.download.TmpBgDownloadTask
import com.yy.mobile.http.download.FileInfo
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Each request goes through enqueue from CancelableAppViewModel, and results come back through
 * ViewModelCallback objects that write into the LiveData fields below.
 */
class VideoPreviewItemViewModel(context: Application) : CancelableAppViewModel(context) {

    /**
     * The moment this item shows. Every request reads it when it is sent, and counter events for
     * other moments are dropped by comparing against its lMomId; when it is null, ids fall back to
     * 0 and strings to empty.
     */
    var moment: MomentWrap? = null
    private val application = context

    companion object


    /**
     * Handle of the running share-video download, kept so cancelLoad can stop it.
     */
    private var loadTask: Cancelable? = null

    /**
     * Holds a code of 0 after a successful favor change and 1 after a failure, along with the
     * moment id and the requested state.
     */
    val favorStatus = MutableLiveData<FavorMomentStatus>()
    /**
     * Moves through START, then loading with a 0 to 1 fraction, then success carrying the file
     * path, or error.
     */
    val loadStatus = SingleLiveEvent<LoadStatus>()
    /**
     * Becomes true once the video has been saved to the album and false on failure; copyVideoFile
     * also reads it to skip a second save.
     */
    val fileCopied = SingleLiveEvent<Boolean?>()
    val shareNum = MutableLiveData<Int>()
    val downloadNum = MutableLiveData<Int>()
    val commentNum = MutableLiveData<Int>()

    private val videoService = ComponentRegistry.getComponent(VideoService::class.java)
    private val loginService = ComponentRegistry.getComponent(LoginService::class.java)
    private val reportService = ComponentRegistry.getComponent(ReportService::class.java)
    private val templateService = ComponentRegistry.getComponent(TemplateService::class.java)


    /**
     * Shared by every download report; the server's answer is only logged.
     */
    object VideoDownloadReportCallback : ViewModelCallback<Int> {
        override fun onCallback(result: Result<Int>?) {
            Log.d("VIDEO", "report result=${result?.value}")
        }
    }

    class EmptyHolder

    /**
     * The three subscribers are told apart by event type: MomentRef updates shares, MomentHolder
     * updates downloads and MomentBox updates comments. They run on the main thread, so the
     * helpers can assign LiveData values directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(holderRef: MomentRef) {
        updateShareNum(holderRef.moment)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(holder: MomentHolder) {
        updateDownloadNum(holder.moment)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(box: MomentBox) {
        updateCommentNum(box.moment)
    }

    /**
     * Without the matching unregister in onCleared, the default bus would keep delivering events
     * to this instance after it is cleared.
     */
    init {
        EventBus.getDefault().register(this)
    }

    override fun onCleared() {
        super.onCleared()
        EventBus.getDefault().unregister(this)
        // This view model's component download is cancelled when it is cleared, so it does not
        // outlive it.
        val componentDownloadService = ComponentRegistry.getComponent(ComponentDownloadService::class.java)
        // taskId is set only when loadTemplateConfig started a component download, so a view model
        // that never loaded a template cancels nothing here.
        taskId?.let { componentDownloadService?.cancel(it) }
    }

    /**
     * 视频播放上报
     */
    class VideoPlayReportCallback : ViewModelCallback<Int> {
        /**
         * The outcome of a play report is only logged.
         */
        override fun onCallback(result: Result<Int>?) {
            Logs.tag("VideoPreviewViewModel").d("result" + result?.value)
        }
    }

    /**
     * Sends a play report for the given user and material; nothing in the UI depends on its
     * result.
     */
    fun reportPlay(playTime: Int, userID: Long, materialId: String,materialType: String) {
        val report = ComponentRegistry.getComponent(ReportService::class.java)
        enqueue(report?.reportVideoPlay(playTime, userID, materialId,materialType), VideoPlayReportCallback())
    }

    /**
     * 是否已经登录
     */
    fun isLoggedIn(): Boolean = loginService.isLogin()

    /**
     * 切换点赞状态
     */
    fun toggleFavor(currentState: Boolean) {

        // currentState is the state sent to the server and echoed back. On code 0 it also
        // broadcasts FlaggedMoment so other views holding the same moment can follow; on any other
        // code, or a null result, it reports code 1 with the server's sMsg, or an empty message,
        // plus the call's error.
        enqueue(videoService.postMomentFavor(moment?.lMomId ?: 0, currentState),
            object : ViewModelCallback<ResponseWrapper<PostMomentFavorRsp>> {
                override fun onCallback(result: Result<ResponseWrapper<PostMomentFavorRsp>>?) {
                    if (result?.value?.code == 0) {
                        favorStatus.value = FavorMomentStatus(0, moment?.lMomId ?: 0, currentState, "", null)
                        EventBus.getDefault().post(FlaggedMoment(currentState, moment))
                    } else {
                        val errorMsg = result?.value?.data?.sMsg ?: ""
                        favorStatus.value =
                            FavorMomentStatus(1, moment?.lMomId ?: 0, currentState, errorMsg, result?.error)
                    }
                }
            })
    }

    /**
     * 下载文件到 APP 内部
     */
    fun downloadShareFile() {
        // START is posted before the request so the UI can show progress at once; postValue is
        // used throughout because the callback thread is not guaranteed to be the main thread.
        loadStatus.postValue(LoadStatus.START_STATUS)
        val downloadUrl = getDownloadUrl(moment)
        loadTask = enqueue(
            ComponentRegistry.getComponent(VideoShareService::class.java)
                .downloadVideo(downloadUrl),
            object : ViewModelCallback<FileInfo> {
                override fun onCallback(
                    result: Result<FileInfo>?
                ) {
                    // A null result and a result with an error both end in an error status with a
                    // localized retry message that wraps the cause.
                    if (result == null || result.error != null) {
                        val errorText = application.getString(R.string.str_video_download_fail_please_retry)
                        loadStatus.postValue(LoadStatus.error(Exception(errorText, result?.error)))
                        Logs.tag("VideoShareBottomViewModel")
                            .e(result?.error, "downloadFile $errorText")
                    }else{
                        // mProgress is a percentage, so a value of 45 is posted as 0.45f. On
                        // completion the absolute file path is posted, which is the path the UI
                        // later passes to copyVideoFile.
                        if (result.value.mIsDone) {
                            loadStatus.postValue(LoadStatus.success(result.value.mFile.absolutePath))
                        } else {
                            loadStatus.postValue(
                                LoadStatus.loading(result.value.mProgress * 1.0f / 100))

                        }
                    }


                }
            })
    }

    /**
     * Uses the watermarked URL when it is non-empty, otherwise the plain video URL, and an empty
     * string when there is no moment or no video.
     */
    private fun getDownloadUrl(it: MomentWrap?) =
        if (it?.tVideo?.sWaterVideoUrl?.isNotEmpty() == true) {
            it?.tVideo?.sWaterVideoUrl.toString()
        } else {
            it?.tVideo?.sVideoUrl ?: ""
        }

    /**
     * 取消下载操作
     */
    fun cancelLoad() {
        // Does nothing when no download has started, and a handle that is already cancelled is not
        // cancelled again.
        if (loadTask?.isCanceled == false) {
            loadTask?.cancel()
        }
    }

    /**
     * 文件复制到相册指定的位置
     */
    fun copyVideoFile(filePath: String) {

        // Assigning true again notifies observers of the earlier success without writing a second
        // copy to the album.
        if (fileCopied.value == true) {
            // 已经保存过到相册，此处先不再执行保存操作
            fileCopied.value = true
            return
        }

        val copyResult = ComponentRegistry.getComponent(VideoShareService::class.java)
            ?.saveVideoToAlbum(filePath)
        // Only a successful save counts as a download, so the counter and the server report are
        // updated only on this path.
        enqueue(copyResult, object : ViewModelCallback<Boolean> {
            override fun onCallback(result: Result<Boolean>?) {
                if (result?.error != null) {
                    fileCopied.value = false
                    Logs.error(result.error)
                } else {
                    fileCopied.value = true
                    recordDownload()
                    Logs.info("Copy VideoFile Success! ${result?.value}")
                }

            }
        })
    }

    /**
     * 记录下载操作到后台
     */
    fun recordDownload() {
        // The local count is raised first and pushed through updateDownloadNum, whose id check
        // passes for this same moment, so the UI shows the new number before the server report
        // finishes.
        moment?.let { moment->
            moment.iDownloadNum += 1
            updateDownloadNum(moment)
        }

        enqueue(
            reportService.reportVideoDownload(
                moment?.lMomId ?: 0L,
                moment?.sMaterialId ?: "",
                moment?.sMaterialType ?: ""
            ),
            VideoDownloadReportCallback
        )

    }

    /**
     * An update applies only to a non-null moment with iType of 0 or more and the same id as the
     * shown moment; for example, an event for id 7 is ignored while id 9 is shown.
     */
    private fun updateShareNum(moment: MomentWrap?) {
        if (moment != null && moment.iType >= 0 && this.moment?.lMomId == moment.lMomId) {
            shareNum.value = moment.iShareNum
        }
    }

    private fun updateDownloadNum(moment: MomentWrap?) {
        if (moment != null && moment.iType >= 0 && this.moment?.lMomId == moment.lMomId) {
            downloadNum.value = moment.iDownloadNum
        }
    }

    private fun updateCommentNum(moment: MomentWrap?) {
        if (moment != null && moment.iType >= 0 && this.moment?.lMomId == moment.lMomId) {
            commentNum.value = moment.iCommentNum
        }
    }

    /**
     * templateTask is the config request; taskId is the id returned by
     * ComponentDownloadService.startTask and is needed to cancel that download.
     */
    private var templateTask: Cancelable? = null
    private var taskId: String? = null

    /**
     * Its componentResBean pairs the config data with the download tasks, and getLoadedComponents
     * reads that pair back.
     */
    val componentLoadStatus = MutableLiveData<ComponentResLoadStatus>()
    /**
     * Returns early only while the status is LOADING; in any other state, a previous config
     * request is cancelled before a new one is enqueued.
     */
    fun loadTemplateConfig(makeSameId: String) {
        if (isTemplateLoading()) return
        templateTask?.cancel()
        templateTask = enqueue(
            templateService.getConfByUmakeId(makeSameId),
            object : ViewModelCallback<GetConfBymakeIdRsp> {
                override fun onCallback(result: Result<GetConfBymakeIdRsp>?) {
                    if (result?.value?.data != null) {
                        val bgVideoInfo = result.value?.data?.bgVideoInfo
                        val effectItems = result.value?.data?.effectItems
                        // Without a usable background video, success is reported at once with an
                        // empty task list, so effect items are not downloaded either.
                        if (isBgVideoInvalid(bgVideoInfo)) {
                            componentLoadStatus.value =
                                ComponentResLoadStatus.success(result.value!!.data to ArrayList<DownloadTask<*>>())
                            return
                        }
                        // The background task comes first, followed by one task for each effect
                        // entry's value; the map keys are ignored.
                        val downloadTaskList = mutableListOf<DownloadTask<*>>()
                        bgVideoInfo?.let {
                            downloadTaskList.add(TmpBgDownloadTask(it))
                        }
                        effectItems?.forEach { (_, effectItem) ->
                            downloadTaskList.add(EffectDownloadTask(effectItem))
                        }
                        if (downloadTaskList.isNotEmpty()) {
                            // Each listener callback maps to one status, and every status except
                            // loading carries the config data paired with the listener's task
                            // list.
                            taskId = ComponentRegistry.getComponent(ComponentDownloadService::class.java)?.startTask(
                                downloadTaskList.toList(),
                                object : ComponentDownloadListener<List<DownloadTask<*>>> {
                                    override fun onFailure(
                                        originTaskList: Any?,
                                        tasks: List<DownloadTask<*>>?,
                                        e: Throwable?,
                                    ) {
                                        componentLoadStatus.value = ComponentResLoadStatus.error(
                                            e,
                                            result.value!!.data to tasks
                                        )
                                    }

                                    override fun onLoading(
                                        originTaskList: Any?,
                                        tasks: List<DownloadTask<*>>?,
                                        progress: Float,
                                    ) {
                                        componentLoadStatus.value =
                                            ComponentResLoadStatus.loading(progress)
                                        TaggedLogger.debug(
                                            "VideoPreviewItemViewModel",
                                            "onLoading:progress=$progress"
                                        )
                                    }

                                    override fun onStart(
                                        originTaskList: Any?,
                                        tasks: List<DownloadTask<*>>?,
                                    ) {
                                        componentLoadStatus.value = ComponentResLoadStatus.start(
                                            result.value!!.data to tasks
                                        )
                                    }

                                    override fun onSuccess(
                                        originTaskList: Any?,
                                        tasks: List<DownloadTask<*>>?,
                                    ) {
                                        componentLoadStatus.value =
                                            ComponentResLoadStatus.success(
                                                result.value!!.data to tasks
                                            )
                                    }

                                })
                        } else {
                            // A config that yields no tasks is reported as loaded straight away.
                            componentLoadStatus.value =
                                ComponentResLoadStatus.success(result.value!!.data to ArrayList<DownloadTask<*>>())
                        }
                        TaggedLogger.debug("VideoPreviewItemViewModel", result.value.toString())
                    } else {
                        // Reached when the result or its data is null; the error status then
                        // carries no data pair.
                        TaggedLogger.error(
                            "VideoPreviewItemViewModel",
                            "loadDataForTemplateMaker error",
                            result?.error
                        )
                        componentLoadStatus.value = ComponentResLoadStatus.error(result?.error, null)
                    }
                }

            })

    }

    /**
     * A background video counts as invalid when it is missing, when its id is 0, or when its url
     * is null or empty.
     */
    fun isBgVideoInvalid(bgVideoInfo: TmpBgVideo?) =
        bgVideoInfo == null || bgVideoInfo.id == 0L || bgVideoInfo.url.isNullOrEmpty()

    /**
     * The config request is always cancelled. The component download is cancelled only after one
     * has started, and the status moves to cancel only while it is LOADING, keeping whatever data
     * pair the current status holds.
     */
    fun cancelTemplateDownload() {
        templateTask?.cancel()
        if (taskId != null) {
            ComponentRegistry.getComponent(ComponentDownloadService::class.java)?.cancel(taskId!!)
            if (isTemplateLoading()) {
                val componentResLoadStatus = componentLoadStatus.value
                componentLoadStatus.value =
                    ComponentResLoadStatus.cancel(componentResLoadStatus?.componentResBean)
            }
        }
    }

    /**
     * Only LOADING counts, so START or any finished status lets loadTemplateConfig run again.
     */
    fun isTemplateLoading(): Boolean {
        return componentLoadStatus.value != null && componentLoadStatus.value!!.status == ComponentResLoadStatus.Status.LOADING
    }

    fun getLoadedComponents(): Pair<GetConfBymakeIdRsp.Data, List<DownloadTask<*>>>? {
        // The cast is unchecked: it returns null when there is no status or when the bean is not a
        // Pair, and the element types are not verified.
        return componentLoadStatus.value?.componentResBean as? Pair<GetConfBymakeIdRsp.Data, List<DownloadTask<*>>>
    }

    /**
     * Reports progress as a Double.
     */
    interface OnTemplateProgressChangeListener {
        fun onProgress(progress: Double)
    }
}
