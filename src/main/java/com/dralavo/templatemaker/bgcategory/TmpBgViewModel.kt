/*
 * Loads background-video categories and paged video lists through a lazily built Retrofit API and
 * posts each reply to LiveData, reports the outcome of a background-video post as statistics
 * events, and downloads one background video at a time through ComponentDownloadService. Download
 * listener callbacks write loadStatus, and isLoading and currentDownload are read back from it.
 * startDownload is ignored while a download is in progress. cancelDownload relies on the id that
 * startDownload stored, and clearing the view model asks the download service to cancel all of its
 * tasks.
 */
package com.dralavo.templatemaker.bgcategory

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.ai.fly.base.repository.ServerApiType
import com.ai.fly.base.service.CommonService
import com.dralavo.arch.ComponentRegistry
import com.dralavo.arch.viewmodel.CancelableAppViewModel
import com.dralavo.arch.viewmodel.Result
import com.dralavo.arch.viewmodel.ViewModelCallback
import com.dralavo.commonutil.util.statistics.StatisticsManager
import com.dralavo.log.TaggedLogger
import com.dralavo.templatemaker.bean.ComponentResLoadStatus
import com.dralavo.templatemaker.bean.TmpBgVideo
import com.dralavo.templatemaker.bgcategory.bean.BgCategoryListResponse
import com.dralavo.templatemaker.bgcategory.bean.BgVideoIdResponse
import com.dralavo.templatemaker.bgcategory.bean.BgVideoListResponse
import com.dralavo.templatemaker.download.ComponentDownloadListener
import com.dralavo.templatemaker.download.ComponentDownloadService
import com.dralavo.templatemaker.download.DownloadTask
import com.dralavo.templatemaker.download.TmpBgDownloadTask
import com.dralavo.templatemaker.post.CustomTmpPostService
import com.dralavo.templatemaker.post.bean.BgVideoPostParam
import com.dralavo.templatemaker.post.bean.BgVideoPostResult

class TmpBgViewModel(application: Application) : CancelableAppViewModel(application) {

    companion object {
        private const val TAG: String = "TmpBgViewModel"
    }

    ////// ↓↓↓ For Background Categories and Videos 拉取背景视频相关 ↓↓↓

    val bgCategories: MutableLiveData<BgCategoryListResponse> = MutableLiveData()
    /**
     * Each reply replaces the previous value, so observers get one page at a time rather than a
     * merged list.
     */
    val bgVideos: MutableLiveData<BgVideoListResponse> = MutableLiveData()

    /**
     * Built on first use from the PHP Retrofit instance of the registered CommonService, then
     * reused by every request.
     */
    private val templateBgApi: ITemplateApi by lazy {
        ComponentRegistry.getComponent(CommonService::class.java)
            .getRetrofit(ServerApiType.PHP)
            .create(ITemplateApi::class.java)
    }

    fun loadBgCategories() {
        enqueue(templateBgApi.bgVideoCate, object : ViewModelCallback<BgCategoryListResponse> {
            override fun onCallback(result: Result<BgCategoryListResponse>) {
                // The result's value is posted as is, with no null check, so observers must cope
                // with whatever it carries.
                bgCategories.value = result.value
            }
        })
    }

    /**
     * Set right after a list request is enqueued and cleared in its callback; while it is true,
     * further loadBgVideos calls are dropped, not queued, so a second request for the same page
     * made during scrolling is ignored.
     */
    private var loading: Boolean = false

    /**
     * The category is passed through unchecked, and pageSize defaults to 35 items per page.
     */
    fun loadBgVideos(category: String?, page: Int, pageSize: Int = 35) {
        if (!loading) {
            enqueue(templateBgApi.getBgVideoListByCate(category, page, pageSize), object : ViewModelCallback<BgVideoListResponse> {
                override fun onCallback(result: Result<BgVideoListResponse>) {
                    loading = false
                    bgVideos.value = result.value
                }
            })
            loading = true
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels every task in the shared download service, not only the one this view model
        // started.
        ComponentRegistry.getComponent(ComponentDownloadService::class.java)?.cancelAllTask()
    }

    ////// ↓↓↓ For Background Video Post 背景视频上报 ↓↓↓

    private object UploadCallback2 : ViewModelCallback<BgVideoIdResponse> {
        /**
         * A post counts as a success only when the reply code is above zero; a missing reply or
         * code becomes -1 and is logged as a failure.
         */
        override fun onCallback(result: Result<BgVideoIdResponse>?) {
            val value = result?.value

            val code = value?.code ?: -1
            if(code > 0) {
                StatisticsManager.getInstance().onEvent("BgVideoUploadSuccess")
            } else {
                val map: HashMap<String, String> = HashMap()
                val error = result?.error
                // The failure code is taken from a BgVideoPostResult error when there is one,
                // otherwise from the reply code, or an empty string when neither exists.
                if(error is BgVideoPostResult) {
                    map["errorCode"] = error.resultCode.toString()
                    StatisticsManager.getInstance().onEvent("BgVideoUploadFail", "", map);
                } else {
                    map["errorCode"] = value?.code?.toString() ?: ""
                    StatisticsManager.getInstance().onEvent("BgVideoUploadFail", "", map);
                }
            }
        }
    }

    /**
     * If the service returns no call, nothing is enqueued and no statistics event is sent.
     */
    fun postBgVideo2(bgVideoPostParam: BgVideoPostParam) {
        ComponentRegistry.getComponent(CustomTmpPostService::class.java)
            .postBgVideo(bgVideoPostParam, null)
            ?.let { enqueue(it, UploadCallback2) }
    }

    ////// ↓↓↓ For Background Video Download 背景视频下载 ↓↓↓

    val loadStatus: MutableLiveData<ComponentResLoadStatus> = MutableLiveData()

    /**
     * Holds the id returned by startTask; it stays null if the download service is not registered,
     * and it is not cleared after a download ends.
     */
    private var downloadTaskId: String? = null

    /**
     * Unchecked cast; yields null when there is no status yet or its bean is not a Pair.
     */
    val currentDownload: Pair<TmpBgVideo, DownloadTask<*>>?
        get() = loadStatus.value?.componentResBean as? Pair<TmpBgVideo, DownloadTask<*>>

    /**
     * startDownload and cancelDownload both gate on this status code.
     */
    val isLoading: Boolean
        get() = loadStatus.value?.status == 1

    /**
     * Returns early while a download is in progress, so a request for another video made during a
     * download is dropped.
     */
    fun startDownload(tmpBgVideo: TmpBgVideo) {
        if (isLoading) {
            return
        }
        // A single-task list; downloadTaskList[0] is the same task object that toList hands to the
        // service.
        val downloadTaskList = ArrayList<DownloadTask<*>>().also {
            it.add(TmpBgDownloadTask(tmpBgVideo))
        }
        downloadTaskId = ComponentRegistry
            .getComponent(ComponentDownloadService::class.java)
            ?.startTask(
                downloadTaskList.toList(),
                object : ComponentDownloadListener<List<DownloadTask<*>>> {
                    // Listener callbacks act only when the tasks list is non-null. Start, success
                    // and error statuses carry the (video, task) pair, which currentDownload
                    // reads.
                    override fun onStart(ids: Any?, tasks: List<DownloadTask<*>>?) {
                        tasks?.let {
                            TaggedLogger.debug(
                                TAG,
                                "onStart:id=${it[0].dataId},url=${it[0].url},path=${it[0].path}"
                            )
                            loadStatus.value = 
                                ComponentResLoadStatus.start(
                                    tmpBgVideo to downloadTaskList[0]
                                )
                            
                        }
                    }

                    override fun onSuccess(ids: Any?, tasks: List<DownloadTask<*>>?) {
                        tasks?.let {
                            loadStatus.value = 
                                ComponentResLoadStatus.success(
                                    tmpBgVideo to downloadTaskList[0]
                                )
                            
                            TaggedLogger.debug(
                                TAG,
                                "onSuccess:id=${it[0].dataId},url=${it[0].url},path=${it[0].path}"
                            )
                        }
                    }

                    override fun onLoading(ids: Any?, tasks: List<DownloadTask<*>>?, progress: Float) {
                        tasks?.let {
                            // This status carries only the progress value, not the video and task
                            // pair.
                            loadStatus.value = ComponentResLoadStatus.loading(progress)
                            TaggedLogger.debug(
                                TAG,
                                "onLoading:progress=$progress"
                            )
                        }
                    }

                    override fun onFailure(ids: Any?, tasks: List<DownloadTask<*>>?, throwable: Throwable?) {
                        tasks?.let {
                            // Stores the throwable together with the same video and task pair, so
                            // the failed item stays identifiable.
                            loadStatus.value = 
                                ComponentResLoadStatus.error(
                                    throwable, tmpBgVideo to downloadTaskList[0]
                                )
                            
                            TaggedLogger.error(
                                TAG,
                                "onFailure:id=${it[0].dataId},url=${it[0].url},path=${it[0].path}",
                                throwable
                            )
                        }
                    }
                })
    }

    fun cancelDownload() {
        // Does nothing if no download was ever started. The stored id may point to a download that
        // has already finished, in which case only the cancel call is made.
        downloadTaskId?.let { taskId ->
            ComponentRegistry.getComponent(ComponentDownloadService::class.java)?.cancel(taskId)
            // 如果当前下载已结束（错误/完成），则不发送取消状态
            if (isLoading) {
                // The cancel status keeps the current bean, so the cancelled item can still be
                // identified.
                loadStatus.value = 
                    ComponentResLoadStatus.cancel(loadStatus.value?.componentResBean)
                
            }
        }
    }

}
