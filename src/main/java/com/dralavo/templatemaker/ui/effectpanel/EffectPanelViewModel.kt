/*
 * Loads effect categories through TemplateService into effectCateResult. As a listener registered
 * with ComponentDownloadService, it also publishes the selected effect once that effect's download
 * succeeds. It registers in init and, in onCleared, unregisters and then calls cancelAllTask on
 * the same service. Download callbacks forward to the onTask* hooks, and success goes to
 * handleDownloadSuccess. selectEffectResult is lateinit, so it must be assigned before a matching
 * download success arrives, or handleDownloadSuccess throws on access.
 */
package com.dralavo.templatemaker.ui.effectpanel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.dralavo.arch.ComponentRegistry
import com.dralavo.arch.repository.DataFrom
import com.dralavo.arch.repository.FetchResult
import com.dralavo.arch.viewmodel.CancelableAppViewModel
import com.dralavo.arch.viewmodel.Result
import com.dralavo.arch.viewmodel.ViewModelCallback
import com.dralavo.templatemaker.TemplateService
import com.dralavo.templatemaker.bean.EffectItem
import com.dralavo.templatemaker.bean.GetEffectCateRsp
import com.dralavo.templatemaker.download.ComponentDownloadListener
import com.dralavo.templatemaker.download.ComponentDownloadService
import com.dralavo.templatemaker.download.DownloadTask

class EffectPanelViewModel(application: Application?) : CancelableAppViewModel(application), ComponentDownloadListener<DownloadTask<*>> {
    private val templateService: TemplateService = ComponentRegistry.getComponent(TemplateService::class.java)
    val effectCateResult = MutableLiveData<GetEffectCateRsp>()
    /**
     * Must be set by the owner before any matching download succeeds.
     */
    lateinit var selectEffectResult: MutableLiveData<EffectItem>
    /**
     * The effect whose download handleDownloadSuccess waits for; null means no completion is
     * published.
     */
    var selectedEffect: EffectItem? = null

    init {
        ComponentRegistry.getComponent(ComponentDownloadService::class.java)?.register(this)
    }

    override fun onStart(id: Any?, task: DownloadTask<*>?) {
        onTaskStart(id, task)
    }

    override fun onLoading(id: Any?, task: DownloadTask<*>?, progress: Float) {
        onTaskProgress(id, task, progress)
    }

    override fun onFailure(id: Any?, task: DownloadTask<*>?, error: Throwable?) {
        onTaskFailure(id, task, error)
    }

    override fun onSuccess(id: Any?, task: DownloadTask<*>?) {
        handleDownloadSuccess(id, task)
    }

    fun onTaskStart(id: Any?, task: DownloadTask<*>?) {

    }

    fun onTaskProgress(id: Any?, task: DownloadTask<*>?, progress: Float) {

    }

    fun onTaskFailure(id: Any?, task: DownloadTask<*>?, error: Throwable?) {

    }

    override fun onCleared() {
        super.onCleared()
        ComponentRegistry.getComponent(ComponentDownloadService::class.java)?.unRegister(this)
        ComponentRegistry.getComponent(ComponentDownloadService::class.java)?.cancelAllTask()
    }

    fun loadEffectCates() {
        // On success with data, the response is posted as is. Otherwise an empty GetEffectCateRsp
        // is posted only when there is an error or the result came from DataFrom.NET. For example,
        // a non-network result with null data and no error posts nothing.
        enqueue(this.templateService.getEffectCate(true), object : ViewModelCallback<FetchResult<GetEffectCateRsp>> {
            override fun onCallback(item: Result<FetchResult<GetEffectCateRsp>>?) {
                if (item == null) return
                val fetchResult: FetchResult<GetEffectCateRsp>? = item.value
                val effectCateRsp = fetchResult?.data
                if (null != fetchResult && null != effectCateRsp) {
                    effectCateResult.value = effectCateRsp
                } else {
                    if (item.error != null || fetchResult!!.from == DataFrom.NET) {
                        effectCateResult.value = GetEffectCateRsp()
                    }
                }
            }
        })
    }

    /**
     * A finished task counts only if it matches the selected effect on all three checks: id equals
     * dataId converted to Int, videoSource equals url, and extData equals the item itself. If it
     * matches, the item takes status 1 and the task's path as effectZipPath, and is then posted,
     * so observers see the updated fields.
     */
    fun handleDownloadSuccess(id: Any?, task: DownloadTask<*>?) {
        val effectItem = selectedEffect
        if (effectItem != null && task != null
                && effectItem.id == task.dataId.toInt()
                && effectItem.videoSource == task.url
                && task.extData == effectItem) {
            effectItem.status = 1
            effectItem.effectZipPath = task.path
            selectEffectResult.value = effectItem
        }
    }
}
