/*
 * Queues download tasks by priority and runs at most mMaxRunningTask of them at once on a lazily
 * created thread pool. download() returns a cold Observable, and each subscription builds a
 * Downloader that addDownloadTask either starts or parks in the ready queue. When a run ends,
 * finishDownload drops the task from the running queue, requeues it if it was preempted, and then
 * fills free slots and rechecks preemption. Both queues are shared state, and every path that
 * changes them runs under the instance lock through @Synchronized entry points.
 */
package com.yy.mobile.http.download

import android.text.TextUtils
import com.yy.mobile.http.OkhttpClientMgr
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import okhttp3.OkHttpClient
import okhttp3.internal.Util
import tv.athena.klog.api.KLog
import java.util.PriorityQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * mMaxRunningTask caps the running queue's size and is also used as OkHttp's per-host request
 * limit.
 */
class PriorityDownloadDispatcher(private var mMaxRunningTask: Int) : IDispatcher {
    companion object {
        val TAG = "Downloader-Dispatcher";
    }

    /**
     * This comparator reverses Downloader.compareTo, so the ready queue's head is the largest
     * element, while the running queue's head is the smallest.
     */
    private val mReadyDownloaders = PriorityQueue<Downloader>(8, Comparator<Downloader> { o1, o2 ->
        o2!!.compareTo(o1)
    })
    private val mRunningDownloaders = PriorityQueue<Downloader>(mMaxRunningTask,
        Comparator<Downloader> { o1, o2 ->
            o1!!.compareTo(o2)
        })

    private var executorService: ExecutorService? = null
    private val mHttpClient: OkHttpClient

    init {
        mHttpClient = OkhttpClientMgr.getIns().getOkHttpClient(5)
        val dispatcher = mHttpClient.dispatcher()
        // This keeps OkHttp's per-host limit equal to the task cap.
        dispatcher.setMaxRequestsPerHost(mMaxRunningTask)
        KLog.info(TAG, "init Max Downloading Count: %s", mMaxRunningTask)
    }

    override fun setMaxDownloadCount(count: Int) {
        mMaxRunningTask = count
        KLog.info(TAG, "set Max Downloading Count: %s", mMaxRunningTask)
        // Raising the count starts waiting tasks at once. Lowering it stops no running task; it
        // only blocks new starts until the running queue shrinks below the new value.
        tryDownload()
        val dispatcher = mHttpClient.dispatcher()
        dispatcher.setMaxRequestsPerHost(mMaxRunningTask)
    }

    override fun download(url: String, savePath: String, priority: Int): Observable<FileInfo> {
        // Nothing runs until subscription, and each subscription creates its own Downloader. In
        // RxJava 2, an exception thrown inside this block reaches the subscriber as onError.
        return Observable.create(ObservableOnSubscribe<FileInfo> { emitter ->
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(savePath)) {
                throw IllegalArgumentException("Url or savePath is Illegal!")
            }
            addDownloadTask(Downloader(url, savePath, emitter, priority))
        })
    }

    @Synchronized
    override fun changeDownloadTaskPriority(url: String, priority: Int): Boolean {
        // The running queue is searched only if no change was made in the ready queue. The call
        // returns false when the URL is missing or the priority is already equal; for example,
        // changing a task from priority 3 to 3 fails.
        if (!updateDownloadTaskPriority(url, priority, mReadyDownloaders) &&
            !updateDownloadTaskPriority(url, priority, mRunningDownloaders)) {
            KLog.info(TAG, "Changed Priority Failed! Not Found Url: $url")
            return false
        }
        // A raised waiting task may now outrank a running one, and a lowered running task may now
        // be outranked.
        tryCancelLowerPriorityRunningTask()
        return true
    }

    private fun updateDownloadTaskPriority(url: String, priority: Int, queue: PriorityQueue<Downloader>)
            : Boolean {
        var target: Downloader? = null
        // If several live tasks match, the last one visited is picked.
        queue.forEach { downloader ->
            run {
                if (url == downloader.url && !downloader.isCanceled()) {
                    target = downloader
                }
            }
        }

        if (target != null && target!!.priority != priority) {
            // A PriorityQueue does not reorder an element changed in place, so the task is
            // removed, updated and added back to keep the heap order valid.
            queue.remove(target!!)
            KLog.info(TAG, "Update ${target!!.saveFile} priority ${target!!.priority} -> $priority")
            target!!.priority = priority
            queue.add(target!!)
            return true
        }
        return false
    }

    // Preempts the head running task when a waiting task has a higher priority.
    private fun tryCancelLowerPriorityRunningTask() {
        val waiting = mReadyDownloaders.peek()
        val running = mRunningDownloaders.peek()
        KLog.info(TAG, "CancelLowerPriorityRunningTask: ${waiting?.priority} -> ${running?.priority}")
        if (waiting != null && running != null &&
            running.priority < waiting.priority && !running.isCanceled()) {
            // At most one running task is preempted per call.
            running.cancelInside()
            KLog.info(TAG, "Cancel Inside: $running")
        }
    }

    @Synchronized
    private fun addDownloadTask(downloader: Downloader) {
        // Canceled tasks are ignored, so a URL whose only match is a canceled task can be queued
        // again.
        if (checkExistSameTask(downloader.url)) {
            KLog.d(TAG, "Warning! Task ${downloader.url} is Downloading, This request is rejected! ")
            // The emitter of this duplicate request receives this as onError.
            throw IllegalStateException("Task is already downloading, Url: " + downloader.url)
        }
        if (checkExistSaveSameFileTask(downloader)) {
            throw IllegalArgumentException(" Difference Url but SaveFile is same, Path: "
                    + downloader.saveFile.absolutePath)
        }
        // A free slot starts the task immediately; otherwise it waits and may preempt a running
        // task.
        if (mRunningDownloaders.size < mMaxRunningTask) {
            performDownload(downloader)
            mRunningDownloaders.add(downloader)
        } else {
            KLog.info(TAG, "Add waiting list! Task: ${downloader.saveFile.name}")
            mReadyDownloaders.add(downloader)
            tryCancelLowerPriorityRunningTask()
        }
    }

    @Synchronized
    private fun checkExistSameTask(url: String): Boolean {
        mReadyDownloaders.forEach { downloader ->
            run {
                if (url == downloader.url && !downloader.isCanceled()) {
                    return true
                }
            }
        }
        mRunningDownloaders.forEach { downloader ->
            run {
                if (url == downloader.url && !downloader.isCanceled()) {
                    return true
                }
            }
        }
        return false
    }

    private fun checkExistSaveSameFileTask(downloader: Downloader): Boolean {
        mReadyDownloaders.forEach { item ->
            run {
                if (downloader.saveFile == item.saveFile && !item.isCanceled()) {
                    return true
                }
            }
        }
        mRunningDownloaders.forEach { item ->
            run {
                if (downloader.saveFile == item.saveFile && !item.isCanceled()) {
                    return true
                }
            }
        }
        return false
    }

    @Synchronized
    private fun tryDownload() {
        // Starts waiting tasks until the running limit is reached, and canceled tasks polled on
        // the way are dropped for good.
        while (mRunningDownloaders.size < mMaxRunningTask && mReadyDownloaders.isNotEmpty()) {
            // poll removes the task even when it is canceled, so a canceled task never returns to
            // either queue from here.
            val downloader = mReadyDownloaders.poll()
            if (!downloader.isCanceled()) {
                performDownload(downloader)
                mRunningDownloaders.add(downloader)
            } else {
                KLog.info(TAG, "Had been Canceled! url:" + downloader.saveFile.absolutePath)
            }
        }
    }

    @Synchronized
    private fun executorService(): ExecutorService {
        if (executorService == null) {
            // With zero core threads and a SynchronousQueue, every submit gets its own thread, and
            // idle threads end after 60 seconds. Concurrency is limited by mMaxRunningTask, not by
            // the pool.
            executorService = ThreadPoolExecutor(0, Int.MAX_VALUE, 60, TimeUnit.SECONDS,
                SynchronousQueue<Runnable>(), Util.threadFactory("Download Dispatcher", false))
        }
        return executorService!!
    }

    private fun performDownload(downloader: Downloader) {
        KLog.info(TAG, "Perform Download! Task: $downloader")
        // The flag is cleared before every run, so an earlier preemption is not treated as a new
        // one.
        downloader.cancelInside = false
        executorService().submit(Runnable {
            // download() blocks this pool thread; finishDownload follows once it returns.
            downloader.download()
            finishDownload(downloader)
        })
    }

    // A task preempted from inside is put back into the ready queue instead of being dropped.
    @Synchronized
    private fun finishDownload(downloader: Downloader) {
        // The result of remove is only logged.
        var remove = mRunningDownloaders.remove(downloader)
        if (downloader.cancelInside) {
            downloader.cancelInside = false
            // The task is re-added with its current priority and competes again for a slot.
            mReadyDownloaders.add(downloader)
            KLog.info(TAG, "Canceled Downloader: $downloader, reAdd ready Queue");
        } else {
            KLog.info(TAG, "Finish Download: ${downloader.saveFile.name} Remove " + remove)
        }
        // Free slots are filled first, and then preemption is rechecked against the new heads.
        tryDownload()
        tryCancelLowerPriorityRunningTask()
    }
}
