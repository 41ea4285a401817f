/*
 * Keeps the paged list of effect items for an effect panel, and follows the download state of each
 * item. setFirstDataList seeds the head of the list. Each loadEffectList page then passes through
 * mergeEffectList, which drops ids already shown and fills in the download status, before the
 * callback appends the page and publishes it on effectItems. The view model registers itself with
 * ComponentDownloadService on creation and unregisters in onCleared. In between, each download
 * event finds its item in the current list by id and url, sets status 0, 1 or 2, and posts that
 * item on updatedEffect.
 */
package com.dralavo.templatemaker.ui.effectpanel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.dralavo.arch.ComponentRegistry
import com.dralavo.arch.repository.FetchResult
import com.dralavo.arch.viewmodel.CancelableAppViewModel
import com.dralavo.arch.viewmodel.ViewModelCallback
import com.dralavo.commonutil.util.HashUtil
import com.dralavo.log.TaggedLogger
import com.dralavo.templatemaker.TemplateService
import com.dralavo.templatemaker.bean.EffectItem
import com.dralavo.templatemaker.bean.GetEffectListByCateRsp
import com.dralavo.templatemaker.download.ComponentDownloadListener
import com.dralavo.templatemaker.download.ComponentDownloadService
import com.dralavo.templatemaker.download.DownloadTask
import com.dralavo.templatemaker.download.EffectDownloadTask
import java.io.File

class EffectItemViewModel(application: Application?) : CancelableAppViewModel(application),
    ComponentDownloadListener<DownloadTask<*>> {
    /**
     * If ComponentDownloadService is not registered, the safe call skips registration and no
     * download events reach this view model.
     */
    init {
        //注册监听特效的下载
        ComponentRegistry.getComponent(ComponentDownloadService::class.java)?.register(this)
    }

    override fun onCleared() {
        // The service must drop this listener before the view model is cleared, or later download
        // events would update a dead view model.
        ComponentRegistry.getComponent(ComponentDownloadService::class.java)?.unRegister(this)
        super.onCleared()
    }

    /**
     * Guards setFirstDataList so that only its first call takes effect.
     */
    private var firstDataLoaded = false

    /**
     * 特效列表请求结果
     */
    val effectListResult = MutableLiveData<FetchResult<GetEffectListByCateRsp>>()

    /**
     * 当前的特效列表
     */
    val effectItems = MutableLiveData<List<EffectItem>>()

    /**
     * 状态更新的特效元素
     */
    val updatedEffect = MutableLiveData<EffectItem>()

    /**
     * The seed items from setFirstDataList. Every page 1 result is appended after them, so they
     * always stay at the head of the list.
     */
    private val loadedItems = mutableListOf<EffectItem>()

    /**
     * This can be null, but loadEffectList dereferences it with !!, so that method throws if
     * TemplateService is missing.
     */
    private val effectsManager: TemplateService? = ComponentRegistry.getComponent(TemplateService::class.java)

    /**
     * 当前分页
     */
    var page = 1

    /**
     * 特效类型
     */
    var effType:String=""

    /**
     * 设置首个数据，只能调用一次
     * @param firstDataList List<EffectItem>
     */
    fun setFirstDataList(firstDataList: List<EffectItem>) {
        if (firstDataLoaded) {
            return
        }

        firstDataLoaded = true
        loadedItems.addAll(firstDataList)
        effectItems.value = loadedItems
    }

    /**
     * The page parameter shadows the page property, and this method never updates that property.
     * By the time the callback runs, mergeEffectList has already removed duplicates from the
     * response and filled in item status.
     */
    fun loadEffectList(effCate: String?, page: Int, pageSize: Int = 15) {

        // map runs mergeEffectList on the fetch result before the callback, and it changes the
        // response list in place.
        enqueue(effectsManager!!.getEffectListByCate(effCate, page, pageSize).map {
            mergeEffectList(page, it)
            it
        }, ViewModelCallback {
            if (it == null) {
                return@ViewModelCallback
            }

            if (it.value != null) {
                // Writes the requested page number into the response data object.
                it.value?.data?.data?.let {
                    //更新分页
                    it.page = page
                }
                //更新数据
                it.value?.data?.data?.list?.let { list ->
                    //保留已有数据
                    if (page == 1) {
                        val insertList = mutableListOf<EffectItem>()
                        insertList.addAll(loadedItems)
                        insertList.addAll(list)
                        effectItems.value = insertList
                    } else {
                        // Later pages are appended to whatever effectItems currently holds, or to
                        // nothing if it has no value yet.
                        var insertList = mutableListOf<EffectItem>()
                        if (getCurrentItems().isNotEmpty()) {
                            insertList.addAll(getCurrentItems())
                        }
                        insertList.addAll(list)
                        effectItems.value = insertList
                    }
                }

                // This is set only after effectItems, so observers of the result see the list
                // already updated.
                effectListResult.value = it.value
            }
        })
    }


    /**
     * Compares ids against the seed items for page 1, or against the current list for other pages.
     */
    private fun mergeEffectList(page: Int, result: FetchResult<GetEffectListByCateRsp>) {
        result.data?.data?.list?.let { list ->
            //已经存在的特效列表
            val existList = mutableSetOf<Int>()
            if (page == 1) {
                for (item in loadedItems) {
                    existList.add(item.id)
                }
            } else {
                for (item in getCurrentItems()) {
                    existList.add(item.id)
                }
            }

            //先填充下载状态
            val newItems = result.data?.data?.list?.filterNot {
                existList.contains(it.id)
            }?.toList()
            newItems
                ?.let {
                    //填充下载任务
                    for (item in it) {
                        // The task supplies the local path for this item. The hash of that path is
                        // the tag used to ask whether a download is in progress.
                        val task = EffectDownloadTask(item)
                        val downloadTag = HashUtil.hash(task.path)
                        val file = File(task.path)
                        //添加了模板类型
                        item.effType=effType

                        // A file on disk gives status 1 with its path. A running download gives
                        // status 0. Otherwise the status from the server is left unchanged.
                        if (file.isFile && file.exists()) {
                            item.status = 1
                            item.effectZipPath = task.path
                        } else if (ComponentRegistry.getComponent(ComponentDownloadService::class.java)
                                ?.isDownloading(downloadTag) == true
                        ) {
                            item.status = 0
                        }
                    }
                }

            //清空
            result.data?.data?.list?.clear()
            //添加
            newItems?.let {
                result.data?.data?.list?.addAll(it)
            }
        }
    }

    /**
     * Returns an empty list before effectItems has ever been set.
     */
    private fun getCurrentItems(): List<EffectItem> {
        return effectItems.value ?: mutableListOf()
    }

    /**
     * All four listener callbacks only forward to the public mark methods below.
     */
    override fun onStart(tag: Any?, task: DownloadTask<*>?) {
        markDownloadStarted(tag, task)
    }

    override fun onSuccess(tag: Any?, task: DownloadTask<*>?) {
        markDownloadSucceeded(tag, task)
    }

    override fun onFailure(tag: Any?, task: DownloadTask<*>?, tr: Throwable?) {
        markDownloadFailed(tag, task, tr)
    }

    override fun onLoading(tag: Any?, task: DownloadTask<*>?, progress: Float) {
        markDownloadProgress(tag, task, progress)
    }

    /**
     * Sets the first matching item to status 0 and posts it. An event with a null task, or one
     * that matches no item, changes nothing.
     */
    fun markDownloadStarted(tag: Any?, task: DownloadTask<*>?) {

        TaggedLogger.debug("TmEffectItemViewModel", "onStart:url:${task?.url},path:${task?.path}")
        task?.let { downloaded ->
            run {
                var effect: EffectItem? = null
                for (old in getCurrentItems()) {
                    // An item matches only when both id and url agree. dataId must be numeric
                    // text, because toInt throws otherwise.
                    if (old.id == downloaded.dataId?.toInt() && old.videoSource == downloaded.url) {
                        effect = old
                        break
                    }
                }
                effect?.let {
                    it.status = 0
                    updatedEffect.value = it
                }
            }
        }
    }

    /**
     * Success sets status 1 and stores the task's path as the zip path. This is the same path that
     * a later page load would detect on disk.
     */
    fun markDownloadSucceeded(tag: Any?, task: DownloadTask<*>?) {
        TaggedLogger.debug("TmEffectItemViewModel", "onSuccess:url:${task?.url},path:${task?.path}")
        task?.let { downloaded ->
            run {
                var effect: EffectItem? = null
                for (old in getCurrentItems()) {
                    if (old.id == downloaded.dataId?.toInt() && old.videoSource == downloaded.url) {
                        effect = old
                        break
                    }
                }
                effect?.let {
                    it.status = 1
                    it.effectZipPath = downloaded.path
                    updatedEffect.value = it
                }
            }
        }
    }

    /**
     * Failure sets status 2. The throwable is neither logged nor stored.
     */
    fun markDownloadFailed(tag: Any?, task: DownloadTask<*>?, tr: Throwable?) {
        TaggedLogger.debug("TmEffectItemViewModel", "onFailure:url:${task?.url},path:${task?.path}")
        task?.let { downloaded ->
            run {
                var effect: EffectItem? = null
                for (old in getCurrentItems()) {
                    if (old.id == downloaded.dataId?.toInt() && old.videoSource == downloaded.url) {
                        effect = old
                        break
                    }
                }
                effect?.let {
                    it.status = 2
                    updatedEffect.value = it
                }
            }
        }
    }

    /**
     * The progress value is only received here. Each tick just marks the matching item as status
     * 0.
     */
    fun markDownloadProgress(tag: Any?, task: DownloadTask<*>?, progress: Float) {
        TaggedLogger.debug("TmEffectItemViewModel", "onLoading:url:${task?.url},path:${task?.path}")
        task?.let { downloaded ->
            run {
                var effect: EffectItem? = null
                for (old in getCurrentItems()) {
                    if (old.id == downloaded.dataId?.toInt() && old.videoSource == downloaded.url) {
                        effect = old
                        break
                    }
                }

                // If the matching item is already the last one posted and already has status 0,
                // the method returns, so progress ticks do not re-emit the same item again and
                // again.
                if (updatedEffect.value == effect && updatedEffect.value != null && effect !=null && effect?.status == 0) {
                    //当前用途不需要更新进度
                    return
                }

                effect?.let {
                    it.status = 0
                    updatedEffect.value = it
                }
            }
        }
    }

}
