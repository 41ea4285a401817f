/*
 * Grabs the frame at time zero of a video file and saves it as a JPEG or PNG image, delivering the
 * saved path through an RxJava Flowable. extractFrame builds a timestamped file name under
 * external storage and passes it to extractFrameTo. extractFrameTo chains a FrameExtractFunction
 * map step onto a single-item Flowable. The parent directory is created as soon as extractFrameTo
 * is called, while decoding and saving wait for a subscriber. That work runs on the io scheduler,
 * and the path arrives on the Android main thread.
 */
package com.bi.minivideo.expose.thumbnail

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Environment
import com.dralavo.commonutil.util.BitmapUtil
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException

class FrameExtractor2 {

    /**
     * Any exception from decoding or saving leaves map() as an error on the Flowable, and the
     * finally block still releases the retriever.
     */
    private class FrameExtractFunction(private val isJpeg: Boolean, private val outputFile: String) : Function<String, String> {

        @Throws(IOException::class)
        override fun apply(videoInputPath: String): String {
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(videoInputPath)
                val bitmap = retriever.getFrameAtTime(0)
                if (isJpeg) {
                    BitmapUtil.saveBitmap(bitmap, File(outputFile), 100, Bitmap.CompressFormat.JPEG)
                } else {
                    BitmapUtil.saveBitmap(bitmap, File(outputFile), 100, Bitmap.CompressFormat.PNG)
                }
            } finally {
                retriever.release()
            }
            return outputFile
        }
    }

    /**
     * 从视频中提取帧
     *
     * @param type      输出图片类型
     * @param inputPath 输入视频路径
     * @return 输出文件路径
     */
    fun extractFrame(type: String, inputPath: String): Flowable<String> {
        // Here the type only picks the extension: "jpg" or "image/jpeg" gives ".jpg", anything
        // else gives ".png".
        val isJpeg = type.contains("jpg") || type.contains("jpeg")

        // 生成临时输出文件路径
        val filePrefix = Environment.getExternalStorageDirectory().toString() + "/biugo/.output/record/temp_image_" + System.currentTimeMillis()
        var outputFile = filePrefix
        if (isJpeg) {
            outputFile += ".jpg"
        } else {
            outputFile += ".png"
        }

        return extractFrameTo(type, inputPath, outputFile)
    }

    /**
     * 从视频中提取第一帧并保存到文件
     *
     * @param inputPath  输入视频路径
     * @param outputFile 输出文件
     * @return 输出文件路径
     */
    fun extractFrameTo(type: String, inputPath: String, outputFile: String): Flowable<String> {
        // The format comes from the output name, not from type. For example, "/x/frame.jpg" is
        // saved as JPEG.
        val isJpeg = outputFile.contains("jpg") || outputFile.contains("jpeg")
        val file = File(outputFile)
        val parentFile = file.parentFile
        if (!parentFile.exists()) {
            parentFile.mkdirs()
        }
        return Flowable.just(inputPath)
                .map(FrameExtractFunction(isJpeg, outputFile))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
