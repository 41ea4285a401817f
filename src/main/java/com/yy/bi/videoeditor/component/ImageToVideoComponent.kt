/*
 * Copies each of the component's chosen media files into the resource folder at the output path
 * given by the matching multi-camera entry, then hands the component to the next step. A JPEG
 * going to a PNG path, where the entry asks for alpha, is re-encoded with near-white pixels made
 * transparent; every other pairing is a plain file copy. Any copy or convert failure reports
 * through the listener and stops there, so the next step is not reached. The nested media listener
 * posts its callbacks onto the main thread, releases and clears the shared processor, then either
 * reports the error or passes the component on.
 */
package com.yy.bi.videoeditor.component

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import com.bi.baseapi.media.VideoEditException
import com.bi.basesdk.pojo.InputBean
import com.bi.utils.HiicatReporter
import com.dralavo.commonutil.util.CommonFileUtils
import com.zalsaza.api.process.IMediaListener
import com.yy.bi.videoeditor.R
import com.yy.bi.videoeditor.bean.VideoEditOptions
import com.yy.bi.videoeditor.util.FileUtils2
import com.yy.bi.videoeditor.util.VeFFmpegHelper
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import tv.athena.klog.api.KLog

/**
 * 图片转视频处理component
 */
internal class ImageToVideoComponent(private val context: Context, private val inputResourcePath: String) : ProcessStep<InputComponent<*>>() {

    /**
     * Main-thread handler, so media callbacks from other threads reach the listener on the UI
     * thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    private var processor: VeFFmpegHelper? = null

    override fun handle(inputComponent: InputComponent<*>, listener: OnHandleListener) {
        // The cast throws if any other input component type is routed to this step.
        handleInput(inputComponent as VideoReplaceComponent, listener)
    }

    fun handleInput(inputComponent: VideoReplaceComponent, listener: OnHandleListener) {
        val inputBean = inputComponent.inputBean
        val videoPaths = inputComponent.getVideoPathList()
        // With no videos there is nothing to place, so the input moves straight on.
        if (videoPaths.isEmpty()) {
            passToNext(inputComponent, listener)
            return
        }
        inputBean.multiCameraInfo?.apply {
            // Entries and video paths are paired by index; an entry past the end of the path list
            // gets null and is skipped.
            for ((index, info) in withIndex()) {
                val dest = File(VideoEditOptions.getResAbsolutePath(inputResourcePath, info.output_path))
                // The old output is deleted for every entry, even one with no video, so an entry
                // without a path ends with no file at its output path.
                CommonFileUtils.deleteFile(dest)
                val path = videoPaths.getOrNull(index)
                if (path == null || path == "") {
                    // Nothing to place for this entry.
                } else {
                    val video = File(path)
                    // Conversion needs both the extension pair (jpg to png) and the entry's
                    // need_alpha flag; otherwise the file is copied byte for byte.
                    if (video.isJpgToPng(dest) && info.need_alpha) {
                        try {
                            video.convertJpgToPng(dest)
                        } catch (e: IOException) {
                            listener.onError(inputComponent, VideoEditException(context.getString(R.string.video_ex_copy_video_fail) + "(2)", e))
                            // Because apply is inline, this return leaves handleInput itself, so
                            // no later entry is processed and passToNext is not called.
                            return
                        }
                    } else if (!copyVideo(inputComponent, listener, inputBean, video, dest)) {
                        return
                    }

                }
            }
        }
        passToNext(inputComponent, listener)
    }

    /**
     * Returns false after reporting; the suffix (1), (2) or (3) marks a missing file, another I/O
     * error or any other exception.
     */
    private fun copyVideo(inputComponent: VideoReplaceComponent, listener: OnHandleListener,
                          inputBean: InputBean, videoPath: File, dest: File): Boolean {
        try {
            FileUtils2.copyFile(videoPath, dest)
            return true
        } catch (e: FileNotFoundException) {
            listener.onError(inputComponent, VideoEditException(context.getString(R.string.video_ex_copy_video_fail) + "(1)", e))
        } catch (e: IOException) {
            listener.onError(inputComponent, VideoEditException(context.getString(R.string.video_ex_copy_video_fail) + "(2)", e))
        } catch (e: Exception) {
            listener.onError(inputComponent, VideoEditException(context.getString(R.string.video_ex_copy_video_fail) + "(3)", e))
        }
        return false
    }

    /**
     * Compared case-insensitively, so "PHOTO.JPG" to "out.PNG" also qualifies; a name without an
     * extension yields null, which never matches.
     */
    private fun File.isJpgToPng(dest: File): Boolean {
        return getFileExtension(absolutePath).equals("jpg", true) && getFileExtension(dest.absolutePath).equals("png", true)
    }

    //jpg to  png
    private fun File.convertJpgToPng(dest: File) {
        var pngOutputStream: OutputStream? = null
        val options = BitmapFactory.Options()
        val bitmap = BitmapFactory.decodeFile(absolutePath, options)
        // A file that cannot be decoded is still placed at the destination as-is; a failing copy
        // here throws to the caller's IOException handler.
        if (bitmap == null) {
            FileUtils2.copyFile(this, dest) // 解码失败时直接复制原文件
        } else { //转图正常逻辑继续走
            // The new ARGB_8888 bitmap starts fully transparent, so any pixel not copied below
            // stays transparent.
            val pngBitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
            for (i in 0 until pngBitmap.width) {
                for (j in 0 until pngBitmap.height) {
                    val pixel = bitmap.getPixel(i, j)
                    val r = Color.red(pixel)
                    val g = Color.green(pixel)
                    val b = Color.blue(pixel)
                    // Each channel must exceed 240: (250, 245, 241) is treated as background and
                    // dropped, while (250, 245, 240) is copied.
                    if (r > 240 && g > 240 && b > 240) {
                        //白色背景
                    } else {
                        pngBitmap.setPixel(i, j, pixel)
                    }
                }
            }
            try {
                pngOutputStream = FileOutputStream(dest)
                pngBitmap.compress(Bitmap.CompressFormat.PNG, 100, pngOutputStream)
            } catch (e: Exception) {
                // If writing the PNG fails, the original JPEG bytes are copied to the destination
                // instead.
                FileUtils2.copyFile(this, dest)
                KLog.e("InputOpenCameraHandler", "jpg2Png fail", e)
            } finally {
                pngOutputStream?.close()
            }
        }
    }

    fun getFileExtension(fileName: String): String? {
        val index = fileName.lastIndexOf(".")
        // Takes the text after the last dot: "a/photo.jpg" gives "jpg"; a name with no dot, or
        // with only a leading dot, gives null.
        return if (index > 0) fileName.substring(index + 1) else null
    }


    private inner class ConvertMediaListener constructor(private val component: ImageToVideoComponent,
                                                         private val listener: OnHandleListener,
                                                         private val inputComponent: VideoReplaceComponent) : IMediaListener {
        override fun onProgress(progress: Float) {
        }

        override fun onExtraInfo(extraInfoType: Int, errMsg: String) {
            HiicatReporter.logMessage(extraInfoType, errMsg)
        }

        /**
         * Reports the failure, then releases and clears the processor on the main thread, so the
         * listener sees the error before the processor is gone.
         */
        override fun onError(errorCode: Int, message: String) {
            component.handler.post {
                HiicatReporter.reportError(HiicatReporter.Hiicat_ErrorType.IMAGE_TO_VIDEO_ERROR, message, "", "", "")
                listener.onError(inputComponent, VideoEditException("视频转gif失败($errorCode)," + message,
                        "failed to convert image to video:" + component.processor?.getLastCommand()))
                component.processor?.release()
                component.processor = null
            }
        }

        /**
         * Releases the processor before passing on, so the next step starts with no processor
         * held.
         */
        override fun onEnd() {
            component.handler.post {
                component.processor?.release()
                component.processor = null
                component.passToNext(inputComponent, listener)
            }
        }

    }


}
