/*
 * Drives the download of one background video and a paged background-video list for the UI through
 * two LiveData fields. startDownload wraps the chosen TmpBgVideo in a single TmpBgDownloadTask,
 * hands it to ComponentDownloadService, and turns each listener callback into a
 * ComponentResLoadStatus on loadStatus. isLoading, loadingPair and cancelDownload all read the
 * latest status, so they reflect whatever the listener last wrote. loadBgVideoList fetches one
 * page through a lazily built Retrofit API and posts the response to bgVideoList.
 */
package com.dralavo.templatemaker.bgcategory.detail

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.ai.fly.base.repository.ServerApiType
import com.ai.fly.base.service.CommonService
import com.dralavo.arch.ComponentRegistry
import com.dralavo.arch.viewmodel.CancelableAppViewModel
import com.dralavo.arch.viewmodel.Result
import com.dralavo.arch.viewmodel.ViewModelCallback
import com.dralavo.log.TaggedLogger
import com.dralavo.templatemaker.bean.ComponentResLoadStatus
import com.dralavo.templatemaker.bean.TmpBgVideo
import com.dralavo.templatemaker.bgcategory.ITemplateApi
import com.dralavo.templatemaker.bgcategory.bean.BgVideoListResponse
import com.dralavo.templatemaker.download.ComponentDownloadListener
import com.dralavo.templatemaker.download.ComponentDownloadService
import com.dralavo.templatemaker.download.DownloadTask
import com.dralavo.templatemaker.download.TmpBgDownloadTask

/**
 * bg list item vm
 *
 */
class TmpBgViewModel(application: Application) : CancelableAppViewModel(application) {

    // 当前下载 id
    private var currentTaskId: String? = null

    /**
     * Latest download state. For start, success and error, its componentResBean is the
     * (TmpBgVideo, task) pair. For cancel, it is whatever bean was current at that moment.
     */
    val loadStatus = MutableLiveData<ComponentResLoadStatus>()

    val bgVideoList = MutableLiveData<BgVideoListResponse>()

    /**
     * Built on first use from the PHP-type Retrofit instance of CommonService, so no API proxy
     * exists until loadBgVideoList runs.
     */
    private val templateBgApi: ITemplateApi by lazy {
        ComponentRegistry.getComponent(CommonService::class.java).getRetrofit(ServerApiType.PHP)
            .create(ITemplateApi::class.java)
    }

    override fun onCleared() {
        super.onCleared()
        // When no ComponentDownloadService is registered, the ?. skips the cancel.
        ComponentRegistry.getComponent(ComponentDownloadService::class.java)?.cancelAllTask()
    }

    fun startDownload(tmpBgVideo: TmpBgVideo) {
        // 当前有 task 正在下载时直接返回
        if (isLoading()) return

        // Exactly one task is built per call. The listener always reports downloadTaskList[0] in
        // its pairs, not the list it receives, and reads the received list only for logging.
        val downloadTaskList = ArrayList<DownloadTask<*>>().apply {
            add(TmpBgDownloadTask(tmpBgVideo))
        }

        // Kept for cancelDownload. It stays null when the service is missing, in which case
        // cancelDownload does nothing.
        currentTaskId =
            ComponentRegistry.getComponent(ComponentDownloadService::class.java)?.startTask(downloadTaskList
                .toList()
                , object : ComponentDownloadListener<List<DownloadTask<*>>> {
                    // Each callback ignores a null task list. Otherwise it writes loadStatus by
                    // value assignment, which LiveData allows only on the main thread.
                    override fun onFailure(id: Any?, tasks: List<DownloadTask<*>>?, throwable: Throwable?) {
                        tasks?.let {
                            // The error status carries both the throwable and the video/task pair,
                            // so observers know which item failed.
                            loadStatus.value = ComponentResLoadStatus.error(throwable, tmpBgVideo to downloadTaskList[0])
                            TaggedLogger.error(
                                "TmpBgViewModel",
                                "onFailure:id=${it[0].dataId},url=${it[0].url},path=${it[0].path}", throwable
                            )
                        }
                    }

                    override fun onLoading(id: Any?, tasks: List<DownloadTask<*>>?, progress: Float) {
                        tasks?.let {
                            // Only the progress value is passed to this status.
                            loadStatus.value = ComponentResLoadStatus.loading(progress)
                            TaggedLogger.debug("TmpBgViewModel", "onLoading:progress=${progress}")
                        }
                    }

                    override fun onStart(id: Any?, tasks: List<DownloadTask<*>>?) {
                        tasks?.let {
                            TaggedLogger.debug(
                                "TmpBgViewModel",
                                "onStart:id=${it[0].dataId},url=${it[0].url},path=${it[0].path}"
                            )
                            loadStatus.value = ComponentResLoadStatus.start(tmpBgVideo to downloadTaskList[0])
                        }
                    }

                    override fun onSuccess(id: Any?, tasks: List<DownloadTask<*>>?) {
                        tasks?.let {
                            loadStatus.value = ComponentResLoadStatus.success(tmpBgVideo to downloadTaskList[0])

                            TaggedLogger.debug(
                                "TmpBgViewModel",
                                "onSuccess:id=${it[0].dataId},url=${it[0].url},path=${it[0].path}"
                            )
                        }
                    }
                })
    }

    fun cancelDownload() {
        // Does nothing until startDownload has obtained an id. The id is not cleared after
        // completion, so a later call cancels the old id again but emits no cancel status, because
        // isLoading is then false.
        currentTaskId?.let {
            ComponentRegistry.getComponent(ComponentDownloadService::class.java)?.cancel(it)
            if (isLoading()) {
                // Reuses the current status's bean, so observers can tell which video was
                // cancelled.
                loadStatus.value = ComponentResLoadStatus.cancel(loadStatus.value?.componentResBean)
            }
        }
    }

    /**
     * Returns false while no status has been written yet.
     */
    fun isLoading(): Boolean {
        // status 1: 下载中
        return loadStatus.value?.let {
            it.status == 1
        } ?: kotlin.run { false }
    }

    /**
     * 获得 bean 正在下载的 ComponentResBean bean
     *
     */
    val loadingPair: Pair<TmpBgVideo,DownloadTask<*>>? get() {
        // Returns the bean of the latest status of any kind, as long as it is a Pair. The generic
        // types are not checked at runtime.
        loadStatus.value?.let {
            if (it.componentResBean is Pair<*,*>) {
                return it.componentResBean as Pair<TmpBgVideo,DownloadTask<*>>
            }
        }
        return null
    }

    /**
     * 获取 bgVideo 列表
     */
    fun loadBgVideoList(bgId: String?, pageNo: Int, pageSize: Int = 15) {
        // The callback uses postValue, which LiveData accepts from any thread. For example,
        // loadBgVideoList(id, 2) requests page 2 with 15 items per page.
        enqueue(
            templateBgApi.getBgVideoListByCate(bgId, pageNo, pageSize),
            object : ViewModelCallback<BgVideoListResponse> {
                override fun onCallback(result: Result<BgVideoListResponse>) {
                    // Posts result.value unchanged, with no separate error branch.
                    bgVideoList.postValue(result.value)
                }
            }
        )
    }

}
