/*
 * Bridges ResizeRunnable callbacks to the main thread. Each finished run bumps the shared
 * finishedCount of its ResizeImageTask, reports progress, and fires resizeEnd once that count
 * reaches the number of input paths. A reported exception instead notifies resizeFailure and
 * cancels the work still queued.
 */
package com.bi.minivideo.main.camera.localvideo.resize

import com.bi.minivideo.main.camera.localvideo.resize.ResizeImageTask.IResizeImageListener
import com.bi.minivideo.main.camera.localvideo.resize.ResizeImageTask.IRunnableListener
import com.zalsaza.toolbox.log.LogUtil
import com.yy.mobile.util.taskexecutor.YYTaskExecutor

class MainThreadRunnableListener(resizeImageTask: ResizeImageTask, resultPaths: ArrayList<String>, listener: IResizeImageListener?, inputPaths: List<String>) : IRunnableListener{
    lateinit var resizeImageTask: ResizeImageTask
    lateinit var resultPaths: ArrayList<String>
    var listener: IResizeImageListener? = null
    lateinit var inputPaths:List<String>

    init {
        this.resizeImageTask = resizeImageTask
        this.resultPaths = resultPaths
        this.listener = listener
        this.inputPaths = inputPaths
    }

    override fun runEnd() {
        YYTaskExecutor.postToMainThread(Runnable { execute(resultPaths) })
    }

    override fun runException(msg: String?) {
        YYTaskExecutor.postToMainThread(Runnable {
            listener?.resizeFailure(msg)
            LogUtil.error(ResizeImageTask.getTag(), "error = $msg")
            // Only queued runnables are removed; ones already running finish and still post
            // runEnd.
            resizeImageTask.cancelAll()
        })
    }

    private fun execute(resultPaths: ArrayList<String>) {
        // finishedCount is shared by every runnable of one task; with 3 inputs, the third post
        // sees 3 and triggers resizeEnd. Failed runs also land here because ResizeRunnable calls
        // runEnd in finally.
        val finished = resizeImageTask.finishedCount.incrementAndGet()
        listener?.resizeProcess(finished, inputPaths.size)
        if (finished == inputPaths.size) {
            listener?.resizeEnd(resultPaths)
        }
    }
}
