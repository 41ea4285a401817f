/*
 * Saves downscaled frames of a video into `jpgDir` and reports the times at which a frame differs
 * clearly from the one before it. The constructor stores the source, the directory and the
 * `interval`. `ThumbnailSubscriber` does the work when an RxJava observer subscribes. It clears
 * the directory, reads the video info and starts a command whose listener finishes the stream. On
 * success the saved images are decoded in name order, each one is compared with its predecessor
 * through `isSimilar`, and `index * interval` is recorded for each change. Both success and error
 * emit the shared `timestamps` list once and then complete.
 */
package com.yy.bi.videoeditor.cropper

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.bi.basesdk.util.BitmapSaveUtil
import com.zalsaza.api.process.IMediaListener
import com.zalsaza.api.process.g
import com.zalsaza.api.process.n
import com.yy.bi.videoeditor.VELog
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.io.File

/**
 * 封面提取
 */
class ThumbnailExtractor {

    /**
     * These lateinit fields are assigned by the constructor; subscribe reads them.
     */
    private lateinit var tag: String
    /**
     * Seconds between saved frames, used to turn a file's position into a time. For example, the
     * fourth file (index 3) with an interval of 0.5 gives 1.5.
     */
    private var interval: Float = 0f
    lateinit var sourcePath: String
        private set
    private lateinit var jpgDir: String
    /**
     * This same list instance is what gets emitted; entries are added only in `onEnd`.
     */
    private lateinit var timestamps: ArrayList<Float>

    constructor(tag: String, sourcePath: String, jpgDir: String, interval: Float) {
        this.tag = tag
        this.sourcePath = sourcePath
        this.jpgDir = jpgDir
        this.interval = interval
        this.timestamps = ArrayList()
    }

    // 截取视频帧到 jpgDir，并把与前一帧差异较大的帧的时间点发送出去
    class ThumbnailSubscriber<T>(val extractor: ThumbnailExtractor) : ObservableOnSubscribe<ArrayList<Float>> {
        override fun subscribe(emitter: ObservableEmitter<ArrayList<Float>>) {
            // 准备截图输出目录
            BitmapSaveUtil.prepareDir(extractor.jpgDir, true)
            // 获取视频信息
            val videoInfo = g.a(extractor.sourcePath, false)
            // 截图尺寸缩小为原尺寸的 1/8
            val width = videoInfo.j / 8
            // Integer division truncates; for example, 1080 becomes 135.
            val height = videoInfo.k / 8
            // The rate is scaled into two integer arguments below; at 25 fps they are 100 and
            // 25000.
            val frameRate = videoInfo.e.toDouble()

            val command = n().apply {
                a(extractor.sourcePath, extractor.jpgDir)
                a("img_")
                a((4.0 * frameRate).toInt())
                a(width, height)
                b(90)
                // Only `onError` and `onEnd` finish the Observable; progress and extra-info
                // callbacks are ignored.
                a(object : IMediaListener {
                    override fun onProgress(progress: Float) {

                    }

                    override fun onError(errorType: Int, error: String) {
                        a()
                        //失败
                        VELog.d(extractor.tag, "ffmpeg fail:$error")
                        // On failure the list is emitted exactly as it stands, with no new
                        // entries, so the subscriber cannot tell an error from a video with no
                        // changes.
                        emitter.onNext(extractor.timestamps)
                        emitter.onComplete()
                    }

                    override fun onEnd() {
                        // 截图完成筛选图片
                        var lastBitmap: Bitmap? = null
                        val options = BitmapFactory.Options()
                        File(extractor.jpgDir)
                            .listFiles()
                            .sorted()
                            .forEachIndexed { index, file ->
                                val cloneLastBitmap = lastBitmap
                                // A file that fails to decode gives null, and `isSimilar` counts
                                // that as different.
                                val bitmap = BitmapFactory.decodeFile(file.absolutePath, options)
                                // The first file has no predecessor, so it never produces a
                                // timestamp.
                                if (lastBitmap != null) {
                                    if (!extractor.isSimilar(cloneLastBitmap, bitmap)) {
                                        extractor.timestamps.add(index * extractor.interval)
                                    }
                                }
                                lastBitmap = bitmap
                            }
                        emitter.onNext(extractor.timestamps)
                        emitter.onComplete()
                    }

                    override fun onExtraInfo(extraInfoType: Int, errMsg: String) {

                    }
                })
                b(0, (1000.0 * frameRate).toInt())
            }
        }
    }

    /**
     * 两张图片经对比后，相同像素的长度占图片的总长度的比例大于70%，判定为相同
     *
     * @param bitmapA 接收的第一个bitmap
     * @param bitmapB 接收的第二个bitmap
     * @return true：相同 false:不同
     */
    fun isSimilar(bitmapA: Bitmap?, bitmapB: Bitmap?): Boolean {
        if (bitmapA != null && bitmapB != null) {
            // Images of different sizes count as not similar, which records a change.
            if (bitmapA.width != bitmapB.width || bitmapA.height != bitmapB.height) {
                // 控制 bitmap 大小一致
                return false
            }
            // One row buffer per image, reused for each row so the whole bitmap is never copied at
            // once.
            val pointsA = IntArray(bitmapA.width)
            val pointsB = IntArray(bitmapB.width)
            var sameCount = 0//相同像素计数器
            var differentCount = 0//不同像素计数器
            for (i in 0 until bitmapA.height) {
                // 比较每一行像素点，比较完整个图片
                bitmapA.getPixels(pointsA, 0, bitmapA.width, 0, i, bitmapA.width, 1)
                bitmapB.getPixels(pointsB, 0, bitmapB.width, 0, i, bitmapB.width, 1)
                for (j in pointsA.indices) {
                    // Compares the full ARGB value of each pixel exactly, with no tolerance for
                    // small colour changes.
                    if (pointsA[j] === pointsB[j]) {
                        sameCount++
                    } else {
                        differentCount++
                    }
                }
            }
            // Similar means strictly more than 70% of pixels are equal. For a 10×10 image, 71
            // equal pixels gives true, while 70 gives false.
            return (sameCount / (sameCount + differentCount).toDouble()) > 0.7
        }
        // If either bitmap is null, the frames are treated as different.
        return false
    }

}
