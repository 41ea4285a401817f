/*
 * Resizes images on a thread pool: each ResizeRunnable reads its MediaResizeConfig, picks a target
 * size and format, writes to outputPath and reports through IRunnableListener. pendingTasks,
 * executor and finishedCount are lateinit and must be assigned before cancelAll or a listener
 * touches them, or access throws. IResizeImageListener is the outward callback that
 * MainThreadRunnableListener drives from these per-run events.
 */
package com.bi.minivideo.main.camera.localvideo.resize

import android.graphics.Bitmap
import com.bi.utils.ImageUtils
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.atomic.AtomicInteger

class ResizeImageTask {

    lateinit var pendingTasks: ArrayList<Runnable>
    lateinit var executor: ThreadPoolExecutor

    lateinit var finishedCount: AtomicInteger

    fun cancelAll() {
        // ThreadPoolExecutor.remove drops only tasks still waiting in the queue, so runs already
        // started go on to completion.
        pendingTasks.forEach({ runnable ->  executor.remove(runnable)})
    }

    class ResizeRunnable : Runnable {
        lateinit var inputPath: String
        lateinit var outputPath: String
        lateinit var config: MediaResizeConfig
        var listener: IRunnableListener? = null

        override fun run() {
            try {
                // Missing output directories are created first so the resize can write its file.
                if (!File(outputPath).parentFile.exists()) {
                    File(outputPath).parentFile.mkdirs()
                }
                // Quality 2 targets 720 and quality 1 targets 540, each written as PNG when the
                // output type is 4 and through resizeImage otherwise; the default config (1, 4)
                // gives a 540 PNG.
                if (config.getResizeQuality() == 2L) {
                    if (config.getOutputImageType() == 4L) {
                        ImageUtils.resizeImageAsPng(inputPath, outputPath, 720)
                    } else {
                        ImageUtils.resizeImage(inputPath, outputPath, 720)
                    }
                } else if (config.getResizeQuality() == 1L) {
                    if (config.getOutputImageType() == 4L) {
                        ImageUtils.resizeImageAsPng(inputPath, outputPath, 540)
                    } else {
                        ImageUtils.resizeImage(inputPath, outputPath, 540)
                    }
                } else if (config.getResizeQuality() == 3L) {
                    // at 1080 the output follows the input's format
                    if (ImageUtils.getCompressFormat(inputPath) === Bitmap.CompressFormat.PNG) {
                        ImageUtils.resizeImageAsPng(inputPath, outputPath, 1080)
                    } else {
                        ImageUtils.resizeImage(inputPath, outputPath, 1080)
                    }
                } else {
                    // Any other quality code throws here, and the catch below turns it into
                    // runException.
                    throw IllegalArgumentException("wrong resizeQuality params.only 540p or 720p supprot")
                }
            } catch (e: Exception) {
                // A null message reaches the listener as the text "null" through toString.
                listener?.runException(e.message.toString())
            } finally {
                // runEnd fires after success and failure alike, so a failed image still counts
                // toward completion.
                listener?.runEnd()
            }
        }


    }

    interface IResizeImageListener {
       fun resizeEnd(outputList: List<String>)

       fun resizeFailure(msg: String?)

       fun resizeProcess(position: Int, sum: Int)

        fun resizeStart()
    }

    interface IRunnableListener {
        fun runEnd()

        fun runException(msg: String?)
    }

    companion object {
        private val CPU_COUNT = Runtime.getRuntime().availableProcessors()
        /**
         * Clamps the pool to between 2 and 4 threads: 8 cores give min(7, 4) = 4, while 2 cores
         * give min(1, 4) = 1, raised to 2.
         */
        private val POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4))
        private val KEEP_ALIVE_SECONDS = 10
        private val MAX_POOL_SIZE = 4
        /**
         * Holds at most 128 waiting runnables.
         */
        private val WORK_QUEUE = LinkedBlockingQueue<Runnable>(128)

        /**
         * Names threads with a counter starting at 1, giving "AsyncTask #1", "AsyncTask #2" and so
         * on.
         */
        private val THREAD_FACTORY: ThreadFactory = object : ThreadFactory {
            private val threadNumber = AtomicInteger(1)

            override fun newThread(r: Runnable): Thread {
                return Thread(r, "AsyncTask #" + threadNumber.getAndIncrement())
            }
        }
        private var TAG = "ResizeImageTask"


        fun getTag() : String {
            return ResizeImageTask.TAG
        }
    }


}
