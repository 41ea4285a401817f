/*
 * Runs single and batch file downloads, skipping any task whose target file already exists on
 * disk. Each run has a tag, which is a hash of the task path or of all batch paths joined in
 * order. disposablesByTag holds the subscription for each running tag: isDownloading reads it, and
 * removeTask, cancel and cancelAllTask dispose and drop entries. Single tasks report to the shared
 * listeners, while a batch reports only to the listener passed with it. Each callback writes state
 * and progress onto the task objects before the listeners are called.
 */
package com.dralavo.templatemaker.download

import android.text.TextUtils
import com.dralavo.arch.Component
import com.dralavo.arch.observable.SafeObservable
import com.dralavo.commonutil.system.RuntimeContext
import com.dralavo.commonutil.util.HashUtil
import com.dralavo.log.TaggedLogger
import com.dralavo.storage.downloader.DownloadCallback
import com.dralavo.storage.downloader.DownloaderFacade
import com.dralavo.storage.downloader.FileListResult
import com.dralavo.storage.downloader.RequestException
import com.dralavo.storage.downloader.RequestResult
import com.dralavo.storage.downloader.rx.RxUtils
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.File
import java.util.Collections

@Component(ComponentDownloadService::class)
class DownloadServiceImpl : ComponentDownloadService {

    /**
     * 监听者集合
     */
    private val listeners = Collections.synchronizedList(arrayListOf<ComponentDownloadListener<DownloadTask<*>>>())

    /**
     *  当前下载任务
     */
    private val disposablesByTag: MutableMap<String, Disposable> = Collections.synchronizedMap(hashMapOf())

    /**
     * 默认的文件存储父目录
     */
    private var defaultSavePath: String? = null

    /**
     * A path set through setDefaultSaveRootPath wins unless it is null or empty. Otherwise the
     * external cache directory is used, or the internal cache directory when the external one is
     * null.
     */
    override fun getDefaultSaveRootPath(): String? {
        if (!TextUtils.isEmpty(defaultSavePath)) {
            return defaultSavePath
        }
        if (RuntimeContext.getApplicationContext().externalCacheDir == null) {
            return RuntimeContext.getApplicationContext().cacheDir.absolutePath
        } else {
            return RuntimeContext.getApplicationContext().externalCacheDir!!.absolutePath
        }
    }

    /**
     * No check is made here; storing null or an empty string makes the getter fall back to the
     * cache directories again.
     */
    override fun setDefaultSaveRootPath(path: String?) {
        defaultSavePath = path
    }

    /**
     * The contains check and the add share one lock, so two threads cannot both add the same
     * listener.
     */
    override fun register(componentListener: ComponentDownloadListener<DownloadTask<*>>) {
        synchronized(listeners) {
            if (!listeners.contains(componentListener)) {
                listeners.add(componentListener)
            }
        }
    }

    /**
     * register keeps the list free of duplicates, so one remove fully unregisters the listener.
     */
    override fun unRegister(componentListener: ComponentDownloadListener<DownloadTask<*>>) {
        synchronized(listeners) {
            if (listeners.contains(componentListener)) {
                listeners.remove(componentListener)
            }
        }
    }

    private fun notifyStart(tag: Any?, task: DownloadTask<*>) {
        synchronized(listeners) {
            for (listener in listeners) {
                listener.onStart(tag, task)
            }
        }
    }

    fun notifyLoading(tag: Any?, task: DownloadTask<*>?, progress: Float) {
        synchronized(listeners) {
            for (listener in listeners) {
                listener.onLoading(tag, task, progress)
            }
        }
    }

    /**
     * Iterates a copy of the list, so a listener may unregister itself inside onSuccess without
     * disturbing the loop.
     */
    fun notifySuccess(tag: Any?, task: DownloadTask<*>?) {
        synchronized(listeners) {
            for (listener in listeners.toList()) {
                listener.onSuccess(tag, task)
            }
        }
    }

    fun notifyFailure(tag: Any?, task: DownloadTask<*>?, e: Throwable?) {
        synchronized(listeners) {
            for (listener in listeners.toList()) {
                listener.onFailure(tag, task, e)
            }
        }
    }

    /**
     * The tag depends on path order, so the same tasks in another order get a different tag. The
     * tag is returned at once, while the existence check and the download finish later through
     * multiComponentListener.
     */
    override fun startTask(taskList: List<DownloadTask<*>>, multiComponentListener: ComponentDownloadListener<List<DownloadTask<*>>>): String {
        if (taskList.size > 0) {
            val strBuilder = StringBuilder()
            for (task in taskList) {
                strBuilder.append(task.path)
            }
            val tag = HashUtil.hash(strBuilder.toString())
            // BatchFileCheckObservable does the existence checks and emits a single pair of
            // present tasks and missing tasks.
            Observable.create(createBatchCheckObservable(taskList))
                .compose(RxUtils.applyIoToMainSchedulers())
                .subscribe(object : Observer<Pair<List<DownloadTask<*>>, List<DownloadTask<*>>>> {
                    override fun onSubscribe(disposable: Disposable) {
                        // The tag is tracked before onStart runs, so isDownloading(tag) is true
                        // and cancel(tag) can stop the check. The later download in downloadBatch
                        // reuses the same tag.
                        trackDisposable(tag, disposable)
                        multiComponentListener.onStart(tag, taskList)
                    }

                    override fun onNext(pairBaseDownloadTask: Pair<List<DownloadTask<*>>, List<DownloadTask<*>>>) {
                        handleResult(pairBaseDownloadTask)
                    }

                    override fun onError(e: Throwable) {
                        removeTask(tag)
                        multiComponentListener.onFailure(tag, taskList, e)
                    }

                    // Nothing is needed here because handleResult or the download callbacks remove
                    // the tag.
                    override fun onComplete() {
                    }

                    /**
                     * @param pairBaseDownloadTask     资源汇总.first已经下载的 second是还未下载的
                     */
                    fun handleResult(pairBaseDownloadTask: Pair<List<DownloadTask<*>>, List<DownloadTask<*>>>) {
                        // For example, 3 tasks with 2 files already on disk give first of size 2
                        // and second of size 1, so only 1 file is downloaded.
                        if (pairBaseDownloadTask.second.isEmpty()) {
                            //所有资源已存在
                            removeTask(tag)
                            multiComponentListener.onSuccess(tag, pairBaseDownloadTask.first)
                        } else {
                            //下载第二集合里面的资源
                            downloadBatch(tag, multiComponentListener, pairBaseDownloadTask)
                        }
                    }
                })
            return tag
        } else {
            // An empty list is never tracked, so an empty tag is reported and returned.
            multiComponentListener.onFailure("", taskList, RequestException(-10008, "list is null"))
        }
        return ""
    }

    /**
     * 下载pair.second中还未下载的资源，下载成功的任务加入pair.first后回调给listener
     */
    private fun downloadBatch(tag: String, listener: ComponentDownloadListener<List<DownloadTask<*>>>, pair: Pair<List<DownloadTask<*>>, List<DownloadTask<*>>>) {
        // urls and paths are filled in the same order, so index i pairs each url with its save
        // path.
        val urls = ArrayList<String>()
        val paths = ArrayList<String>()
        for (task in pair.second) {
            urls.add(task.url)
            paths.add(task.path)
        }
        DownloaderFacade.downloadFiles(tag, urls, paths, object : DownloadCallback<FileListResult>() {
            override fun onLoading(request: Any?, result: FileListResult) {
                super.onLoading(request, result)
                TaggedLogger.debug("TmpBgViewModel", "onLoading:progress=${result.progress}")
                // The progress is passed on unchanged, and it is reported with the pending tasks
                // only.
                listener.onLoading(tag, pair.second, result.progress)
            }

            override fun onSuccess(request: Any?, result: FileListResult?) {
                removeTask(tag)
                //将下载成功的资源复制给onSuccess中
                result?.files?.forEach { fileResult ->
                    val matchedTask: DownloadTask<*>? = pair.second.firstOrNull {
                        // A result matches a task only when both url and path agree.
                        it.url == fileResult.url && it.path == fileResult.filePath
                    }
                    // The cast works because pair.first is the ArrayList built in
                    // BatchFileCheckObservable. Pending tasks with no matching file result are
                    // left out of the list given to the listener.
                    matchedTask?.apply {
                        state = fileResult.status
                        //将下载成功的路径和ID放入
                        (pair.first as MutableList).add(this)
                    }
                }
                listener.onSuccess(tag, pair.first)
            }

            override fun onFail(request: Any?, result: FileListResult?) {
                removeTask(tag)
                //将下载成功的资源复制给onSuccess中
                result?.files?.forEach { fileResult ->
                    val matchedTask: DownloadTask<*>? = pair.second.firstOrNull {
                        it.url == fileResult.url && it.path == fileResult.filePath
                    }
                    matchedTask?.apply {
                        state = fileResult.status
                        //将下载成功的路径和ID放入
                        (pair.first as MutableList).add(this)
                    }
                }
                // The first url entry's error is preferred, and the generic exception is used only
                // when there is none.
                val error: Throwable = result?.urls?.firstOrNull()?.error ?: RequestException(-10008, "download error")
                listener.onFailure(tag, pair.first, error)
            }
        })
    }

    /**
     * Tasks that share a path share a tag. An existing file is reported as a success at once and
     * is never tracked.
     */
    override fun startTask(task: DownloadTask<*>): String {
        val tag = HashUtil.hash(task.path)
        val file = File(task.path)
        //判断当前需要下载的文件是否已经存在
        if (file.isFile && file.exists()) {
            task.state = 1
            task.progress = 1.0f
            notifySuccess(tag, task)
            return tag
        }
        //下载资源已经在下载队列中，直接返回，不再重复下载
        if (isDownloading(tag)) {
            // The new task object gets no callbacks of its own; listeners keep receiving the task
            // object from the first call.
            task.state = 0
            return tag
        }
        DownloaderFacade.download(tag, task.url, task.path, object : DownloadCallback<RequestResult<*>?>() {
            override fun onSubscribe(disposable: Disposable) {
                super.onSubscribe(disposable)
                // Once this runs, isDownloading(tag) is true, and later calls for the same path
                // return early.
                trackDisposable(tag, disposable)
                task.state = 0
                notifyStart(tag, task)
            }

            override fun onLoading(request: Any?, result: RequestResult<*>?) {
                super.onLoading(request, result)
                if (result != null) {
                    task.state = result.status
                    // The guard avoids division by zero. For example, 512 of 2048 gives a progress
                    // of 0.25.
                    if (result.total != 0L) {
                        task.progress = result.progress * 1.0f / result.total
                    }
                    notifyLoading(tag, task, task.progress)
                }
            }

            override fun onSuccess(request: Any?, result: RequestResult<*>?) {
                removeTask(tag)
                // When the result is null, the tag is still removed but no listener is notified.
                if (result != null) {
                    task.state = result.status
                    task.progress = 1.0f
                    notifySuccess(tag, task)
                }
            }

            override fun onFail(request: Any?, result: RequestResult<*>?) {
                removeTask(tag)
                if (result != null) {
                    task.state = result.status
                    notifyFailure(tag, task, result.error)
                }
            }
        })
        return tag
    }

    /**
     * 发射的 Disposable任务添加到当前的任务队列里
     */
    private fun trackDisposable(tag: String, disposable: Disposable) {
        // A later subscription under the same tag replaces the earlier entry.
        synchronized(disposablesByTag) {
            disposablesByTag[tag] = disposable
        }
    }

    /**
     * 移除指定TAG的任务
     */
    private fun removeTask(tag: String) {
        // Disposing and removing share one lock, so no thread sees a disposed tag that is still
        // tracked.
        synchronized(disposablesByTag) {
            disposeTask(tag)
            disposablesByTag.remove(tag)
        }
    }

    /**
     * 取消所有任务，包括正在下载的和队列中的
     */
    override fun cancelAllTask() {
        synchronized(disposablesByTag) {
            // disposeTask does not change the map, so it is safe to iterate entries here. The
            // clear afterwards then drops every entry.
            for (entry in disposablesByTag.entries) {
                disposeTask(entry.key)
            }
            disposablesByTag.clear()
        }
    }

    /**
     * Both callers hold the disposablesByTag lock. The DownloaderFacade request is cancelled even
     * when the tag has no tracked subscription.
     */
    private fun disposeTask(tag: String) {
        DownloaderFacade.cancel(tag)
        if (disposablesByTag.containsKey(tag)) {
            disposablesByTag[tag]?.apply {
                if (!this.isDisposed) {
                    this.dispose()
                }
            }
        }
    }

    override fun cancel(downloadTag: String) {
        // An untracked tag is ignored, so an existing-file success or a finished run cannot be
        // cancelled.
        if (isDownloading(downloadTag))
            removeTask(downloadTag)
    }

    override fun isDownloading(downloadTag: String): Boolean {
        synchronized(disposablesByTag) {
            return disposablesByTag.containsKey(downloadTag)
        }
    }

    /**
     * For example, a root of "/cache", type "effect", id 7 and a url ending in "clip.mp4?t=1" give
     * "/cache/effect_7_<hash of url>.mp4".
     */
    override fun createPath(dataId: Long, type: String, url: String): String {
        return """${getDefaultSaveRootPath()}${File.separator}${type}_${dataId}_${HashUtil.hash(url)}${getUrlExtension(url)}"""
    }

    private fun getUrlExtension(url: String): String {
        var extension = ""
        // Takes text from the last dot in the whole URL, then drops any query; a dot before the
        // last slash of the path gives an empty extension.
        val first = url.lastIndexOf(".").takeIf { it > url.substringBefore("?").lastIndexOf("/") } ?: -1
        var temp = if (first != -1) {
            url.substring(first)
        } else {
            ""
        }
        // This trims the query, so ".mp4?x=1" becomes ".mp4".
        if (!TextUtils.isEmpty(temp)) {
            val sec = temp.indexOf("?")
            temp = if (sec != -1) {
                temp.substring(0, sec)
            } else {
                temp
            }
        }
        extension = temp
        return extension
    }


    private fun createBatchCheckObservable(list: List<DownloadTask<*>>): SafeObservable<Pair<List<DownloadTask<*>>, List<DownloadTask<*>>>> {
        return BatchFileCheckObservable(list)
    }

    /**
     * A file counts as present only when it is a regular file, not a directory. Present tasks get
     * state 1 and progress 1.0, the same as in the single-task path.
     */
    private class BatchFileCheckObservable(private val tasks: List<DownloadTask<*>>) :
        SafeObservable<Pair<List<DownloadTask<*>>, List<DownloadTask<*>>>>() {

        @Throws(Exception::class)
        override fun onSubscribeSafely(emitter: SafeObservable<Pair<List<DownloadTask<*>>, List<DownloadTask<*>>>>.SafeEmitter<Pair<List<DownloadTask<*>>, List<DownloadTask<*>>>>?) {
            val downloadedList: MutableList<DownloadTask<*>> = arrayListOf()
            val pendingList: MutableList<DownloadTask<*>> = arrayListOf()
            tasks.forEach { item ->
                val file = File(item.path)
                if (file.isFile && file.exists()) {
                    //已经下载
                    item.state = 1
                    item.progress = 1.0f
                    downloadedList.add(item)
                } else {
                    pendingList.add(item)
                }
            }
            // With a null emitter nothing is emitted, and the observer never sees a result.
            emitter?.onNext(downloadedList to pendingList)
            emitter?.onComplete()
        }
    }

}
