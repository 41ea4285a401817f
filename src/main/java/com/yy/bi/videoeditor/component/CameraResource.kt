/*
 * Copies the video recorded by a camera input to each output path in its InputBean, then hands the
 * component on to the next ProcessStep. handle is the step's entry point and expects a
 * CameraComponent. A failed copy ends the step through listener.onError with a numbered message.
 * ConvertListener is a media listener that posts its outcome to the main thread through
 * mainHandler, releases the converter, and then either reports an error or passes the component
 * on.
 */
package com.yy.bi.videoeditor.component

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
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
import java.io.IOException

/**
 * 处理相机输入的视频逻辑：
 *  1. 复制视频至各输出路径
 */
class CameraResource(private val context: Context, private val inputResourcePath: String) : ProcessStep<InputComponent<*>>() {

    /**
     * ConvertListener posts its outcome here so that listener callbacks and passToNext run on the
     * main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * ConvertListener releases this and sets it to null once conversion ends or fails.
     */
    private var converter: VeFFmpegHelper? = null

    companion object

    internal override fun handle(input: InputComponent<*>, listener: OnHandleListener) {
        // Any component other than a CameraComponent makes this cast throw ClassCastException.
        handleCameraInput(input as CameraComponent, listener)
    }

    fun handleCameraInput(cameraComponent: CameraComponent, listener: OnHandleListener) {
        val inputBean = cameraComponent.getInputBean()
        val videoPath = cameraComponent.getVideoPath()
        // With no video there is nothing to copy, so the component goes straight to the next step.
        if (videoPath == null) {
            passToNext(cameraComponent, listener)
            return
        }
        // The video is copied to every entry's output path; the first failed copy ends the chain
        // with onError, otherwise passToNext runs once after the last entry.
        inputBean.multiCameraInfo.forEach { component ->
            val videoTarget =
                    File(VideoEditOptions.getResAbsolutePath(inputResourcePath, component.output_path))

            Log.d("InputCameraHandler", "target: ${videoTarget.absolutePath} | videoPath: $videoPath")

            CommonFileUtils.prepareFile(videoTarget)

            // Because forEach is inline, this return exits handleCameraInput itself, not just the
            // lambda, so passToNext below is skipped after a failure.
            if (!copyAndNotify(cameraComponent, listener, inputBean, videoPath, videoTarget)) return
        }
        // Also reached directly when multiCameraInfo is empty, with no copy made.
        passToNext(cameraComponent, listener)
    }

    /**
     * 拷贝至指定目录，成功返回 true，失败时回调 onError
     */
    private fun copyAndNotify(cameraComponent: CameraComponent, listener: OnHandleListener,
                              inputBean: InputBean, fromVideo: String, toVideo: File): Boolean {
        // FileNotFoundException is caught before IOException, its superclass, so the suffixes tell
        // FileNotFoundException (1), other I/O errors (2) and anything else (3) apart.
        try {
            FileUtils2.copyFile(File(fromVideo), toVideo)
            return true
        } catch (fe: FileNotFoundException) {
            listener.onError(cameraComponent,
                    VideoEditException(context.getString(R.string.video_ex_copy_video_fail) + "(1)", fe))
        } catch (ie: IOException) {
            listener.onError(cameraComponent,
                    VideoEditException(context.getString(R.string.video_ex_copy_video_fail) + "(2)", ie))
        } catch (e: Exception) {
            listener.onError(cameraComponent,
                    VideoEditException(context.getString(R.string.video_ex_copy_video_fail) + "(3)", e))
        }
        return false
    }

    /**
     * Holds the outer step so its callbacks can reach converter, mainHandler and passToNext.
     */
    class ConvertListener(private val ref: CameraResource, private val listener: OnHandleListener,
                          private val inputComponent: CameraComponent) : IMediaListener {
        override fun onExtraInfo(extraInfoType: Int, errMsg: String) {
            HiicatReporter.instance.logMessage(extraInfoType, errMsg)
        }

        override fun onProgress(progress: Float) {
        }

        override fun onError(code: Int, msg: String) {
            // For example, code 3 with msg "x" gives 视频转gif失败(3),x.
            val errorStr = "视频转gif失败($code),$msg"
            val callback = Runnable {
                HiicatReporter.instance.reportError(
                        HiicatReporter.Hiicat_ErrorType.IMAGE_TO_VIDEO_ERROR,
                        msg,
                        "",
                        "",
                        ""
                )
                // describe() is read before release so the message still carries the converter's
                // details; with no converter the text ends in "gif:null".
                ref.converter.run {
                    listener.onError(inputComponent,
                            VideoEditException(errorStr, "failed to convert video to gif:${this?.describe()}"))

                    this?.release()
                    ref.converter = null
                }
            }

            ref.mainHandler.post(callback)
        }

        override fun onEnd() {
            val callback = Runnable {
                // Release and clearing happen before passToNext, so the next step starts with no
                // converter held.
                ref.converter.run {
                    this?.release()
                    ref.converter = null

                    ref.passToNext(inputComponent, listener) // 通知下游任务
                }
            }
            ref.mainHandler.post(callback)
        }
    }
}
