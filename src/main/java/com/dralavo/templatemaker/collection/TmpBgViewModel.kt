/*
 * Holds the state of the background-collection screen. It fetches composite moments through the
 * registered repository into compositeMom, and runs one background-video download at a time,
 * mirroring its lifecycle into loadStatus. startDownload hands a single TmpBgDownloadTask to the
 * download service and turns each listener callback into a ComponentResLoadStatus. isDownloading,
 * cancelDownload and currentDownload all read that LiveData back. Clearing the view model cancels
 * every task in the download service.
 */
package com.dralavo.templatemaker.collection

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.ai.fly.base.wup.VF.CompositeMomRsp
import com.dralavo.arch.ComponentRegistry
import com.dralavo.arch.viewmodel.CancelableAppViewModel
import com.dralavo.arch.viewmodel.ViewModelCallback
import com.dralavo.arch.viewmodel.Result
import com.dralavo.log.TaggedLogger
import com.dralavo.net.wup.converter.ResponseWrapper
import com.dralavo.templatemaker.bean.ComponentResLoadStatus
import com.dralavo.templatemaker.bean.TmpBgVideo
import com.dralavo.templatemaker.download.ComponentDownloadListener
import com.dralavo.templatemaker.download.ComponentDownloadService
import com.dralavo.templatemaker.download.DownloadTask
import com.dralavo.templatemaker.download.TmpBgDownloadTask

class TmpBgViewModel(application: Application?) : CancelableAppViewModel(application) {

    /**
     * Id returned by the download service for the most recently started task. cancelDownload does
     * nothing while it is null, and nothing here resets it after a download ends.
     */
    private var downloadTaskId: String? = null

    private val repository = ComponentRegistry.getComponent(ITmpBgCollectionRepository::class.java)

    val compositeMom: MutableLiveData<ResponseWrapper<CompositeMomRsp>> = MutableLiveData()
    val loadStatus: MutableLiveData<ComponentResLoadStatus> = MutableLiveData()

    override fun onCleared() {
        super.onCleared()

        ComponentRegistry.getComponent(ComponentDownloadService::class.java)?.run {
            cancelAllTask()
        }
    }

    /**
     * 请求后台预设
     */
    fun requestCompositeMom(lId: Long, pageSize: Long) {
        enqueue(repository.getCompositeMom(lId, pageSize), object : ViewModelCallback<ResponseWrapper<CompositeMomRsp>> {
            override fun onCallback(e: Result<ResponseWrapper<CompositeMomRsp>>) {
                // postValue lets this callback run off the main thread, and e.value is posted
                // whatever the outcome of the request.
                compositeMom.postValue(e.value)
            }
        })
    }

    fun startDownload(tmpBgVideo: TmpBgVideo) {
        // A status of 1 counts as in progress, so a second call made during a download is ignored.
        if (isDownloading()) {
            return
        }

        val taskList = arrayListOf<DownloadTask<*>>()
        taskList.add(TmpBgDownloadTask(tmpBgVideo))

        // If no download service is registered, downloadTaskId becomes null and no callbacks
        // arrive, so loadStatus keeps its previous value.
        downloadTaskId = ComponentRegistry.getComponent(
            ComponentDownloadService::class.java
        )?.startTask(taskList.toMutableList(), object : ComponentDownloadListener<List<DownloadTask<*>>> {
            override fun onStart(tag: Any?, result: List<DownloadTask<*>>?) {
                handleStart(tag, result)
            }

            override fun onLoading(tag: Any?, result: List<DownloadTask<*>>?, progress: Float) {
                handleLoading(tag, result, progress)
            }

            override fun onFailure(tag: Any?, result: List<DownloadTask<*>>?, throwable: Throwable?) {
                handleFailure(tag, result, throwable)
            }

            override fun onSuccess(tag: Any?, result: List<DownloadTask<*>>?) {
                handleSuccess(tag, result)
            }

            private fun handleStart(tag: Any?, result: List<DownloadTask<*>>?) {
                val task = result?.get(0) ?: return
                TaggedLogger.debug("TmpBgViewModel", "onStart:id=${task.dataId},url=${task.url},path=${task.path}")
                // The status is built from the captured tmpBgVideo and the locally created task,
                // not from the list the service passes back. Setting value directly requires these
                // callbacks to arrive on the main thread.
                loadStatus.value = ComponentResLoadStatus.start(tmpBgVideo to taskList[0])
            }

            private fun handleLoading(tag: Any?, result: List<DownloadTask<*>>?, progress: Float) {
                // Progress is published only when the service supplies a task list.
                if (result == null) return
                loadStatus.value = ComponentResLoadStatus.loading(progress)
                TaggedLogger.debug("TmpBgViewModel", "onLoading:progress=$progress")
            }

            private fun handleFailure(tag: Any?, result: List<DownloadTask<*>>?, throwable: Throwable?) {
                val task = result?.get(0) ?: return
                loadStatus.value = ComponentResLoadStatus.error(throwable, tmpBgVideo to taskList[0])
                TaggedLogger.error("TmpBgViewModel", "onFailure:id=${task.dataId},url=${task.url},path=${task.path}", throwable)
            }

            private fun handleSuccess(tag: Any?, result: List<DownloadTask<*>>?) {
                val task = result?.get(0) ?: return
                loadStatus.value = ComponentResLoadStatus.success(tmpBgVideo to taskList[0])
                TaggedLogger.debug("TmpBgViewModel", "onSuccess:id=${task.dataId},url=${task.url},path=${task.path}")
            }
        })
    }

    fun cancelDownload() {
        if (downloadTaskId == null) {
            return
        }

        ComponentRegistry.getComponent(ComponentDownloadService::class.java)?.cancel(downloadTaskId!!)

        // A cancel status is emitted only if the last status was in progress, and it carries over
        // the pair stored with that status.
        if (isDownloading()) {
            loadStatus.value = ComponentResLoadStatus.cancel(loadStatus.value?.componentResBean)
        }
    }

    fun isDownloading(): Boolean {
        return loadStatus.value?.status == 1
    }

    /**
     * Unchecked cast that returns null when there is no status yet or its componentResBean is not
     * a Pair; the generic types are not verified at runtime.
     */
    val currentDownload: Pair<TmpBgVideo, DownloadTask<*>>? get() {
        return loadStatus.value?.componentResBean as? Pair<TmpBgVideo, DownloadTask<*>>
    }
}
