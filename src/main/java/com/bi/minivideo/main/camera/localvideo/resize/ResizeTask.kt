/*
 * Runs an image resize and a video resize as one job over a mixed media list. Each sub-task
 * listener bumps one shared progress counter against the list size, appends its output paths to
 * its own result list and sets its done flag. Whichever side finishes second triggers tryFinish,
 * which writes the paths back onto the media items and reports them on the main thread. A sub-task
 * failure is reported with type 1 for images or 2 for videos and stops that side, while a failure
 * during the merge is reported with a null type.
 */
package com.bi.minivideo.main.camera.localvideo.resize

import com.bi.minivideo.main.camera.localvideo.bean.ResizeMediaInfo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class ResizeTask {

    private lateinit var videoTask: ResizeVideoTask
    private lateinit var imageTask: ResizeImageTask
    private lateinit var mediaList: ArrayList<ResizeMediaInfo>
    private lateinit var videoResults: ArrayList<String>
    private lateinit var imageResults: ArrayList<String>
    private lateinit var progressCount: AtomicInteger
    private lateinit var videoDone: AtomicBoolean
    private lateinit var imageDone: AtomicBoolean

    /**
     * Nothing happens until both flags are set. Results are matched to items by order: the nth
     * image item gets the nth image path and the nth video item gets the nth video path, so each
     * result list must follow the media list's order. Items of any other type are left unchanged.
     * A result list that is too short makes the index lookup throw inside map, and
     * ResizeErrorConsumer receives the error.
     */
    private fun tryFinish(listener: IResizeListener?) {
        if (imageDone.get() && videoDone.get()) {
            var videoIndex = 0
            var imageIndex = 0
            Observable.just(mediaList)
                    .map {
                        for (info in it) {
                            // media type 1 is an image, 2 is a video
                            if (info.mediaType == 1) {
                                info.setResizePath(imageResults[imageIndex++])
                            } else if (info.mediaType == 2) {
                                info.setResizePath(videoResults[videoIndex++])
                            }
                        }
                        return@map it
                    }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            ResizeEndConsumer(listener),
                            ResizeErrorConsumer(listener))


        }
    }

    class ResizeEndConsumer(private val listener: IResizeListener?) : Consumer<ArrayList<ResizeMediaInfo>> {

        override fun accept(it: ArrayList<ResizeMediaInfo>) {
            notifyResizeEnd(it)
        }

        private fun notifyResizeEnd(list: ArrayList<ResizeMediaInfo>) {
            listener?.resizeEnd(list)
        }
    }

    class ResizeErrorConsumer(private val listener: IResizeListener?) : Consumer<Throwable> {

        override fun accept(it: Throwable) {
            notifyFailure(it)
        }

        private fun notifyFailure(e: Throwable) {
            // A null type marks a merge failure, which keeps it apart from the 1 and 2 that the
            // sub-task listeners report.
            listener?.resizeFailure(type = null, msg = "check resize finish error ${e.message}")
            e.printStackTrace()
        }
    }

    class ResizeImageListener constructor(
            private val task: ResizeTask,
            private val listener: IResizeListener?) : ResizeImageTask.IResizeImageListener {

        override fun resizeStart() {

        }

        override fun resizeFailure(msg: String?) {
            listener?.resizeFailure(type = 1, msg = msg)
            task.imageTask.cancelAll()
        }

        override fun resizeProcess(current: Int, total: Int) {
            // Each callback from either side adds one to the shared count, reported against the
            // full media list size, for example out of 3 for 2 images and 1 video. The sub-task's
            // own current and total are ignored.
            listener?.resizeProgress(task.progressCount.incrementAndGet(), task.mediaList.size)
        }

        override fun resizeEnd(mediaList: List<String>) {
            task.imageResults.addAll(mediaList)
            task.imageDone.set(true)
            task.tryFinish(listener)
        }
    }

    class ResizeVideoListener constructor(
            private val task: ResizeTask,
            private val listener: IResizeListener?) : ResizeVideoTask.IResizeVideoListener {

        override fun resizeStart() {

        }

        override fun resizeFailure(msg: String?) {
            listener?.resizeFailure(type = 2, msg = msg)
            task.videoTask.dispose()
        }

        override fun resizeProcess(current: Int, total: Int) {
            listener?.resizeProgress(task.progressCount.incrementAndGet(), task.mediaList.size)
        }

        override fun resizeEnd(clipVideoList: List<String>) {
            task.videoResults.addAll(clipVideoList)
            task.videoDone.set(true)
            task.tryFinish(listener)
        }
    }


    interface IResizeListener {

        fun resizeStart()

        fun resizeProgress(current: Int, total: Int)

        fun resizeEnd(mediaList: ArrayList<ResizeMediaInfo>)

        fun resizeFailure(type: Int?, msg: String?)
    }
}
