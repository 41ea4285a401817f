/*
 * Turns a list of input videos and images into a set of short MP4 clips whose lengths match the
 * requested durations in the crop config. The work runs on an IO thread inside the Observable
 * returned by clipVideos. It probes each input, shares the target durations out among the inputs,
 * and picks a random start for each piece. It then clips the pieces one at a time and blocks until
 * each one has finished. Videos are cut by transcoding or by muxer clipping. Plain images are
 * turned into videos, and images with a template effect are scaled into the template, its
 * background video is trimmed, and the effect is rendered. The template's background file is
 * backed up and restored around each render.
 */
package com.yy.bi.videoeditor.cropper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.os.Environment

import com.bi.basesdk.pojo.InputBean
import com.bi.basesdk.util.BitmapSaveUtil
import com.bi.utils.ImageUtils
import com.dralavo.commonutil.util.AppCacheFileUtil
import com.zalsaza.api.common.CommonConfig
import com.zalsaza.api.config.ImageSegment
import com.zalsaza.api.process.IMediaListener
import com.zalsaza.api.process.ImageToVideoProcessor
import com.zalsaza.api.process.VideoProcessor
import com.yy.bi.videoeditor.VELog
import com.yy.bi.videoeditor.util.EffectUtils
import com.yy.bi.videoeditor.util.MediaMuxerClipper
import com.yy.bi.videoeditor.util.MediaTranscodeHelper
import com.yy.mobile.util.pref.CommonPref

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicInteger

import tv.athena.util.common.FileUtils
import tv.athena.util.common.ImageFileUtils

class SmartClipVideoTask(context: Context) {

    /**
     * Application context handed to the image-to-video and effect processors.
     */
    private val appContext: Context

    /**
     * Folder on external storage that receives every output clip; it is deleted at the start of
     * each clipVideos run, so clips from an earlier run are lost.
     */
    private val outputDir: String

    /**
     * Chosen by probeClip; it decides how a start time is picked and which conversion path
     * clipSegmentObservable takes.
     */
    enum class InputMediaType {
        TYPE_VIDEO,
        TYPE_IMAGE
    }

    init {
        appContext = context
        outputDir = Environment.getExternalStorageDirectory().toString() + "/biugo/.clipvideo"
    }

    /**
     * The Observable is cold, so each subscription probes, wipes outputDir and clips again. The
     * emitted list holds only the segments that succeeded, in the order of config.clipList. It can
     * therefore be shorter than the clip list.
     */
    fun clipVideos(config: CropConfig,
                   inputBean: InputBean?,
                   resPath: String?): Observable<java.util.ArrayList<ClipVideoInfo>>? {
        return Observable.create(object: ObservableOnSubscribe<ArrayList<ClipVideoInfo>> {
            override fun subscribe(emitter: ObservableEmitter<ArrayList<ClipVideoInfo>>) {
                // 1. 探测所有输入素材
                val inputVideoList = ArrayList<InputVideoInfo>()
                // Inputs that fail probing are left out without any error, so all later steps see
                // only the readable inputs.
                for (inputPath in config.inputList) {
                    val inputVideo = probeClip(inputPath, config)
                    if (inputVideo != null) {
                        inputVideoList.add(inputVideo)
                        inputVideo.duration
                    }
                }

                // The sort uses the natural order of InputVideoInfo, and this order matters
                // because distributeDurations gives all leftover durations to the last input.
                Collections.sort(inputVideoList)
                for (info in inputVideoList) {
                    VELog.info(TAG, "duration = $info.duration")
                }

                // 2. 清空输出目录，并把目标时长分配到各素材
                FileUtils.deleteDir(outputDir)

                val outputList: ArrayList<ClipVideoInfo> = ArrayList<ClipVideoInfo>()

                // Fills each input's clipList with the target durations it will supply.
                distributeDurations(inputVideoList, config.clipList)
                // 为每段分配到的时长随机选取起点，生成裁剪任务
                var index = 0
                // Builds one planned ClipVideoInfo per assigned duration; nothing is cut in this
                // loop.
                for (inputInfo in inputVideoList) {
                    var durationSum: Long = 0
                    for (clipDur in inputInfo.clipList) {
                        durationSum += clipDur
                    }

                    // Fraction of the input already covered by earlier slices, so each clip draws
                    // its start from its own proportional slice.
                    var continueDuration = 0f // 已随机切分时长 / inputInfo.duration

                    for (clipDur in inputInfo.clipList) {
                        val rate = clipDur.toFloat() / durationSum
                        // 分段区域根据该段时长所占比例决定
                        // 图片不做分段，起点为 0
                        var clipMin: Int
                        var clipMax: Int
                        // Images have duration 0, so their range is always (0, clipDur).
                        if (inputInfo.type == InputMediaType.TYPE_IMAGE) {
                            clipMin = 0
                            clipMax = 0
                        } else {
                            // inputInfo.clipList 总时长已经超过 inputInfo.duration
                            if (durationSum >= inputInfo.duration) {
                                // 在整段素材中随机起点
                                clipMin = 0
                                // The assigned durations do not fit side by side, so each clip may
                                // start anywhere that keeps it inside the input, and clips may
                                // overlap. Example: for a duration of 4000 and a clip of 3000, the
                                // start falls in 0..1000.
                                clipMax = (inputInfo.duration - (clipDur)).coerceAtLeast(0).toInt()
                            } else {
                                // Example: for a duration of 10000 and clips [2000, 3000], the sum
                                // is 5000 and the rates are 0.4 and 0.6. The first start falls in
                                // 0..2000, and the second falls in 4000..7000 because
                                // 10000*1.0-3000 gives 7000. The clips cannot overlap.
                                clipMin = (inputInfo.duration * continueDuration).toInt().toInt()
                                clipMax = ((inputInfo.duration * (continueDuration + rate)) - clipDur).toInt().toInt()
                            }
                        }

                        // Both bounds are included, so a clipMin of 0 and a clipMax of 2000 can
                        // give exactly 2000, and the clip then ends at the slice edge.
                        val clipStartIndex = randomInRange(clipMin, clipMax)
                        val clipStartTime = clipStartIndex.toLong()
                        val clipRange = Pair<Long, Long>(clipStartTime, clipStartTime + clipDur)

                        val imageEffect: InputBean.ImageEffect? =
                            if (inputInfo.type == InputMediaType.TYPE_IMAGE && inputBean != null && inputBean.imageEffect != null) {
                                // With an empty effect list, randomInRange(0, -1) returns 0 and
                                // getOrNull gives null, so the image falls back to plain
                                // image-to-video.
                                val effectIndex = randomInRange(0, inputBean.imageEffect.size - 1)
                                val imageEffect = inputBean.imageEffect.getOrNull(effectIndex)
                                imageEffect
                            } else {
                                null
                            }

                        // The file name is a random number from MIN to MAX followed by the current
                        // time in milliseconds, which keeps names apart within one run.
                        val outputPath = outputDir + File.separator + randomInRange(MIN, MAX) + System.currentTimeMillis() + ".mp4"
                        index += 1
                        // The index is provisional, because the run loop below renumbers each clip
                        // in the order it is run. total is the number of requested durations, not
                        // the number of planned clips.
                        val clipVideo =
                            ClipVideoInfo(inputInfo, clipRange, outputPath, imageEffect, resPath, index, config.clipList.size)
                        outputList.add(clipVideo)
                        continueDuration += rate
                    }
                }
                // 按目标时长顺序依次执行裁剪任务
                val resultList = ArrayList<ClipVideoInfo>()

                // 已在 subscribeOn 的线程中，可同步等待每个任务完成
                val counter = AtomicInteger()
                // For each requested duration in order, the first planned clip with that exact
                // length is run and then removed, so duplicate durations use different planned
                // clips.
                for (clipDuration in config.clipList) {
                    var indexFinded = -1
                    for (info in outputList) {
                        if (clipDuration == info.clipRange.second - info.clipRange.first) {
                            val videoInfo = info
                            // The latch blocks this IO thread until the clip finishes, so segments
                            // run strictly one after another. The callbacks arrive on the main
                            // thread, so this wait must never run there.
                            val countDownLatch = CountDownLatch(1)
                            // Numbers the clips 1, 2, 3… in run order, which overrides the
                            // planning index.
                            videoInfo.setIndex(counter.incrementAndGet())
                            clipSegmentObservable(videoInfo, config).subscribe({ clipVideoInfo: ClipVideoInfo ->
                                resultList.add(clipVideoInfo)
                                countDownLatch.countDown()
                            }) { throwable: Throwable ->
                                VELog.error(TAG, "clip fail", throwable.localizedMessage)
                                // A failure still releases the latch, so the loop goes on and the
                                // failed segment is simply missing from resultList.
                                countDownLatch.countDown()
                            }
                            try {
                                countDownLatch.await()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            indexFinded = outputList.indexOf(info)
                            break
                        }
                    }
                    // The entry is removed even if clipping failed, so it is never matched twice.
                    if (indexFinded >= 0) outputList.removeAt(indexFinded)
                }
                // Emits a single list once, after every segment has been tried.
                emitter.onNext(resultList)
                emitter.onComplete()
            }

        }).subscribeOn(Schedulers.io())
    }

    /**
     * Returns null when the input cannot be read, and callers treat that as "skip". Images report
     * a duration of 0 and the size of the encoded image; videos report their duration and their
     * displayed size.
     */
    private fun probeClip(inputPath: String, config: CropConfig): InputVideoInfo? {
        if (ImageFileUtils.isImage(inputPath)) {
            try {
                val options = BitmapFactory.Options()
                // Decodes only the header, so the width and height are read without loading the
                // pixels.
                options.inJustDecodeBounds = true
                BitmapFactory.decodeFile(inputPath, options)
                val width = options.outWidth
                val height = options.outHeight
                return InputVideoInfo(
                    inputPath,
                    config.enableDecoder,
                    config.removeAudio,
                    0,
                    width,
                    height,
                    InputMediaType.TYPE_IMAGE
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }
        var retriever: MediaMetadataRetriever? = null
        try {
            retriever = MediaMetadataRetriever()
            retriever.setDataSource(inputPath)
            // The values read become duration, width, height and rotation. A missing entry throws
            // during conversion and ends up in the catch below.
            val duration: Long = retriever.extractMetadata(9).toLong()
            var width: Int = retriever.extractMetadata(18).toInt()
            var height: Int = retriever.extractMetadata(19).toInt()
            val rotation: Int = retriever.extractMetadata(24).toInt()
            // A quarter-turn rotation swaps width and height, so the size describes the frame as
            // it is shown. For example, a 1920x1080 video with rotation 90 gives 1080x1920.
            if (rotation == 90 || rotation == 270) {
                val temp = width

                width = height
                height = temp
            }
            return InputVideoInfo(inputPath, config.enableDecoder, config.removeAudio, duration, width, height, InputMediaType.TYPE_VIDEO)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        } finally {
            // Runs on both success and failure, so the retriever is always released once it has
            // been created.
            retriever?.release()
        }
    }

    /**
     * 把目标时长分配给各输入素材，剩余时长全部交给最后一个素材
     */
    private fun distributeDurations(inputVideoList: ArrayList<InputVideoInfo>, clipList: List<Long>) {
        // Works on a copy, so the caller's clipList is not changed.
        val tempClipList = ArrayList<Long>()
        tempClipList.addAll(clipList)
        // 总时长
        var totalDuration = 0L
        for (info in inputVideoList) {
            totalDuration += info.duration
        }
        // Every input except the last one picks some durations, and the last input takes whatever
        // is left, even if those durations are longer than it.
        inputVideoList.forEachIndexed { index, inputInfo ->
            if (index + 1 != inputVideoList.size) {
                // The loop walks backwards, so removeAt(i) does not shift the entries that are
                // still to be visited.
                for (i in tempClipList.size - 1 downTo 0) {
                    // An image takes only the last remaining duration and then stops, so each
                    // image other than the last one gets at most one clip.
                    if (inputInfo.type == InputMediaType.TYPE_IMAGE) {
                        // 静态图，无时长概念，直接取一段
                        val duration = tempClipList.removeAt(i)
                        inputInfo.clipList.add(duration)
                        break
                    }
                    // A duration that fits is accepted when a random number in 0..totalDuration is
                    // at most this input's duration, so longer inputs win more often. Example:
                    // with inputs of 6000 and 4000, the first one accepts each fitting duration
                    // about 60% of the time.
                    if (inputInfo.duration >= tempClipList[i]) {
                        val max = totalDuration.toInt()
                        val random = randomInRange(0, max)
                        VELog.info(TAG, "i = " + i + ", 随机数min = 0, max = " + max + ", random = " + random + ", duration = " + inputInfo.duration)
                        if (random <= inputInfo.duration) {
                            val duration = tempClipList.removeAt(i)
                            inputInfo.clipList.add(duration)
                        }
                    }
                }
            } else {
                // If an earlier image or video has taken everything, this list is empty and the
                // last input gets no clips.
                inputInfo.clipList.addAll(tempClipList)
            }
        }
    }


    /**
     * 生成 [min, max] 范围内的随机数（包含min和max）
     */
    private fun randomInRange(min: Int, max: Int): Int {
        // Math.random() is in [0,1), so the result is min plus a number from 0 to max-min.
        // Example: (0, 2) gives 0, 1 or 2. When max is min-1 the result is always min.
        return min + (Math.random() * (max - min + 1)).toInt()
    }

    companion object {
        /**
         * 随机数的取值范围
         */
        private const val MIN = 0
        /**
         * MIN and MAX bound the random part of output file names.
         */
        private const val MAX = 0x7FFF
        private const val TAG = "SmartClipVideoTask"
    }

    /**
     * 剪裁
     */
    private fun clipSegmentObservable(info: ClipVideoInfo, config: CropConfig): Observable<ClipVideoInfo> {
        // Emits the same info once its output file exists. Work runs on IO, and the result is
        // delivered on the main thread.
        return Observable.create<ClipVideoInfo>(ObservableOnSubscribe { emitter ->
            val parentFile = File(info.outputPath).parentFile
            // outputDir was deleted at the start of the run, so it has to be created again before
            // anything is written.
            if (!parentFile.exists()) {
                parentFile.mkdirs()
            }
            VELog.info(TAG, info.toString())
            if (info.inputInfo.type == InputMediaType.TYPE_IMAGE) {
                // 静态图片转视频
                clipSegment(info, config, emitter)
            } else {
                if (info.inputInfo.removeAudio) {
                    // This path is used when audio is to be removed. The start and the length are
                    // each divided by 1000 to give the float values setTimeRange takes, and the
                    // Boolean result is turned into success or error.
                    MediaTranscodeHelper.Builder.create()
                        .setTimeRange((info.clipRange.first / 1000f), ((info.clipRange.second - info.clipRange.first) / 1000f))
                        .setPaths(info.inputInfo.path, info.outputPath)
                        .setAudio(info.inputInfo.enableDecoder)
                        .build()
                        .transcode2()
                        .subscribe({ success: Boolean ->
                            if (success) {
                                emitter.onNext(info)
                                emitter.onComplete()
                            } else {
                                emitter.onError(Throwable("clip fail"))
                            }
                        }) { throwable: Throwable -> emitter.onError(throwable) }
                } else {
                    try {
                        // The call runs synchronously, and an IOException is turned into onError.
                        // The last flag passed is the inverse of enableDecoder.
                        MediaMuxerClipper.clip(
                            info.inputInfo.path,
                            info.outputPath,
                            info.clipRange.first.toInt(),
                            info.clipRange.second.toInt(),
                            !info.inputInfo.enableDecoder,
                            true,
                            emitter
                        )
                        // This line is reached only when clip returns without throwing.
                        emitter.onNext(info)
                        emitter.onComplete()
                    } catch (e: IOException) {
                        emitter.onError(Throwable(e.message))
                        e.printStackTrace()
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Two paths are used. Without an image effect, the image is shrunk and encoded straight into a
     * video. With one, it is scaled into the template's image slot, the template background is
     * trimmed to the clip length, and addEffect renders the result.
     */
    private fun clipSegment(
        info: ClipVideoInfo,
        config: CropConfig,
        emitter: ObservableEmitter<ClipVideoInfo>
    ) {
        val clipVideoInfo: ClipVideoInfo = info
        VELog.info(TAG, "imageToVideo")
        // 非模板样式
        if (info.imageEffect == null) {
            // 压缩图片，宽压缩到1k，高度自适应
            val cacheFileByName = AppCacheFileUtil.getCacheFileByName("temp")
            val canonicalPath = cacheFileByName.absolutePath

            // 输出格式根据原始图片的格式决定
            val srcImageFormat = ImageUtils.getCompressFormat(clipVideoInfo.inputInfo.path)

            val dest = canonicalPath + ".png"
            // The compressed copy goes inside the cache entry, under a name made from the
            // timestamp.
            val dest2 = canonicalPath + File.separator + System.currentTimeMillis()
            // Keeps the source's PNG or JPEG format and scales the width down to 1000. If
            // compression fails, realpath falls back to the original file.
            val realpath = if (srcImageFormat === Bitmap.CompressFormat.PNG) {
                if (ImageUtils.compressToPng(clipVideoInfo.inputInfo.path, "$dest2.png", 1000, true)) "$dest2.png" else clipVideoInfo.inputInfo.path
            } else {
                if (ImageUtils.compressToJpg(clipVideoInfo.inputInfo.path, "$dest2.jpg", 1000, true)) "$dest2.jpg" else clipVideoInfo.inputInfo.path
            }

            // 用压缩后的图片重新获取素材信息
            var clipVideoInfo2: ClipVideoInfo? = null
            // The image is probed again, so the output size matches the compressed image and not
            // the original.
            val probe = probeClip(realpath, config)
            if (probe != null) {
                clipVideoInfo2 = ClipVideoInfo(
                    probe,
                    clipVideoInfo.clipRange,
                    clipVideoInfo.outputPath,
                    clipVideoInfo.imageEffect,
                    clipVideoInfo.resPath,
                    clipVideoInfo.index,
                    clipVideoInfo.total
                )
            }

            // The listener must be set before start() is called, because it is the only way the
            // emitter gets finished.
            val processor = ImageToVideoProcessor(appContext)
            processor.setFrameRate(30.0f)
            processor.setMediaListener(object : IMediaListener {
                override fun onError(i: Int, s: String?) {
                    VELog.info(TAG, "image to video failure. p0 = " + i + ", p1 = " + s)
                    emitter.onError(Throwable(s))
                    emitter.onComplete()
                }

                override fun onEnd() {
                    // 删除中间图片压缩结果
                    VELog.info(TAG, "image to video finish.")
                    // Only a compressed copy is deleted, and the user's original image is never
                    // removed.
                    if (realpath != info.inputInfo.path) {
                        FileUtils.deleteFile(realpath)
                    }
                    // The original info is emitted, not clipVideoInfo2, so callers see the source
                    // image path and the same output path.
                    emitter.onNext(info)
                    emitter.onComplete()
                }

                override fun onExtraInfo(i: Int, s: String?) {

                }

                override fun onProgress(v: Float) {

                }
            })

            // 探测失败时使用原始信息
            if (clipVideoInfo2 == null) {
                // If probing the compressed image fails, the original info with its original size
                // is used.
                clipVideoInfo2 = clipVideoInfo
            }
            clipVideoInfo2?.let {
                VELog.info(TAG, "使用压缩后的图片" + it.toString() + " 进行裁剪")
                // For images the range is always (0, clipDur), so clipRange.second is the clip
                // length. For example, 3000 gives a 3.0 segment.
                processor.setInputs(listOf(ImageSegment(it.inputInfo.path,
                        (it.clipRange.second / 1000f))))
                processor.setOutputSize(it.inputInfo.width, it.inputInfo.height)
                processor.setOutputPath(it.outputPath)
                processor.start()
            }
        } else {
            // 模板样式：图片转化为目标尺寸图片
            val imageEffect = info.imageEffect
            // The background is copied first, so every failure or finish below can put it back
            // with restoreBackground.
            backupBackground(info)
            val replaceImage = info.resPath + imageEffect.imagePath
            val compressFormat = ImageUtils.getCompressFormat(replaceImage)
            VELog.info(TAG, "replaceImage = $replaceImage")
            // Drops any cached bitmap for the slot image, so the file written below is the one
            // that gets used.
            BitmapSaveUtil.removeCache(replaceImage)

            val sImageFormat = ImageUtils.getCompressFormat(info.inputInfo.path)

            // 目标宽度优先取特效配置中第一张图片的宽度
            val effectPath = info.resPath + imageEffect.effectPath
            // The width comes from the first filter size in the effect file, or from the image's
            // own width if that list is empty.
            var mTargetWidth = info.inputInfo.width
            VELog.info(TAG, "effect_path = $effectPath")
            val resPosiList = EffectUtils.getFilterSizes(effectPath)
            val keyframe: EffectUtils.FilterSize? = resPosiList.getOrNull(0)
            if (keyframe != null) {
                mTargetWidth = keyframe.width.toInt()
            }
            // When the source format matches the slot file's extension, the image is scaled in
            // that format. Otherwise the slot file's own format decides between PNG and JPEG
            // output.
            if (sImageFormat === Bitmap.CompressFormat.PNG && replaceImage.endsWith(".png")) {
                ImageUtils.scaleToPng(info.inputInfo.path, replaceImage, mTargetWidth)

            } else if (sImageFormat === Bitmap.CompressFormat.JPEG && (replaceImage.endsWith(".jpg") || replaceImage.endsWith(".jpeg"))) {

                ImageUtils.scaleToJpg(info.inputInfo.path, replaceImage, mTargetWidth)
            } else {

                if (compressFormat === Bitmap.CompressFormat.PNG) {
                    VELog.info(TAG, "输出图片类型为png，开始图片转换, src = " + info.inputInfo.path + ", dest = " + replaceImage)
                    ImageUtils.scaleToPng(info.inputInfo.path, replaceImage, mTargetWidth)
                } else {
                    VELog.info(TAG, "输出图片类型为jpg，开始图片转换, src = " + info.inputInfo.path + ", dest = " + replaceImage)
                    ImageUtils.scaleToJpg(info.inputInfo.path, replaceImage, mTargetWidth)
                }
            }

            // 1. 按裁剪时长处理关键帧
            val clipTime = (info.clipRange.second - info.clipRange.first).toInt()
            // Stretches or shrinks the effect keyframes to the clip length before the background
            // is trimmed to the same length.
            EffectUtils.changeEffectDuration(effectPath, info.resPath + imageEffect.locusKeyframe, clipTime)
            // 2. 裁剪背景视频
            val backgroundPath = info.resPath + imageEffect.backgroundPath
            VELog.info(TAG, "backgroundPath = $backgroundPath")
            // The trimmed file is named after the clip length inside the template folder, and it
            // then replaces the background in place.
            val clipBackgroundPath = info.resPath + "cliptime_$clipTime.mp4"
            VELog.info(TAG, "start clip background video, clip time = $clipTime")
            if (info.inputInfo.removeAudio) {
                MediaTranscodeHelper.Builder.create()
                    .setTimeRange(0f, clipTime / 1000f)
                    .setPaths(backgroundPath, clipBackgroundPath)
                    .build()
                    .transcode2()
                    .subscribe({ success: Boolean ->
                        VELog.info(TAG, "clip background video : $success")
                        // The original background is deleted and the trimmed file is moved onto
                        // its name, so addEffect reads the trimmed video from the usual path.
                        if (success) {
                            // 用裁剪结果替换原背景，再去合成
                            FileUtils.deleteFile(backgroundPath)
                            FileUtils.moveFile(clipBackgroundPath, backgroundPath)
                            addEffect(info, emitter)
                        } else {
                            // Puts the untouched background back, so the next segment that uses
                            // this template sees the full file.
                            restoreBackground(info)
                            emitter.onError(Throwable("clip fail"))
                            emitter.onComplete()
                        }
                    }) { throwable: Throwable ->
                        restoreBackground(info)
                        emitter.onError(throwable)
                    }
            } else {
                VELog.info(TAG, "clip background video start. using muxer clip")
                try {
                    // The muxer path uses clipRange directly. For images this is (0, clipTime),
                    // the same span as the transcode path.
                    MediaMuxerClipper.clip(
                        backgroundPath,
                        clipBackgroundPath,
                        info.clipRange.first.toInt(),
                        info.clipRange.second.toInt(),
                        true,
                        true,
                        emitter
                    )
                    VELog.info(TAG, "clip background video finish.")
                    // Same replacement as the transcode branch, done after a synchronous clip.
                    FileUtils.deleteFile(backgroundPath)
                    FileUtils.moveFile(clipBackgroundPath, backgroundPath)
                    addEffect(info, emitter)
                } catch (e: IOException) {
                    VELog.info(TAG, "clip with excetion, msssage = " + e.message)
                    e.printStackTrace()
                    restoreBackground(info)
                    emitter.onError(Throwable(e.message))
                    emitter.onComplete()
                }
            }
        }
    }

    /**
     * The backup lives at a fixed name in resPath, so each segment's backup overwrites the
     * previous one.
     */
    private fun backupBackground(info: ClipVideoInfo) {
        val backup = info.resPath + File.separator + "backupvideo.mp4"
        FileUtils.copyFile(info.resPath + info.imageEffect?.backgroundPath, backup)
    }

    /**
     * Deletes the current background and moves the backup back. After this the backup file no
     * longer exists until backupBackground runs again.
     */
    private fun restoreBackground(info: ClipVideoInfo) {
        val backup = info.resPath + File.separator + "backupvideo.mp4"
        val origin = info.resPath + info.imageEffect?.backgroundPath
        FileUtils.deleteFile(origin)
        val success = FileUtils.moveFile(backup, origin)
        VELog.info(TAG, "move file success = " + success)
    }

    /**
     * Renders the template effect over the trimmed background into the clip's output path. The
     * emitter finishes only through the listener.
     */
    private fun addEffect(info: ClipVideoInfo,
                          emitter: ObservableEmitter<ClipVideoInfo>) {
        VELog.info(TAG, "video add effect")
        // The config is reset before the processor is built and set to false after it, and this
        // order of calls is kept as written.
        CommonConfig.reset()
        val processor = VideoProcessor(
            appContext.applicationContext,
            info.resPath + info.imageEffect?.backgroundPath, info.outputPath, null
        )
        CommonConfig.setEnabled(false)
        // Quality and bitrate come from preferences, with the defaults given here.
        val videoQuality = CommonPref.instance().getInt("ENCODE_PARAM_LOCAL_QUALITY", 22)
        val videoBitrate = CommonPref.instance().getInt("ENCODE_PARAM_LOCAL_BITRATE", 2500)
        processor.setQuality(videoQuality)
        // The preference value is divided by 1000 before it is passed. Example: the default 2500
        // becomes 2.5.
        processor.setBitrate(videoBitrate / 1000F)
        val filterSession = processor.getFilterSession()
        // Adds one filter and points its config at the template's effect file.
        val iTrack = filterSession.addFilter(8, "-1")
        val map = HashMap<Int, Any?>()
        map.put(1, info.resPath + info.imageEffect?.effectPath)
        filterSession.updateFilterConf(iTrack, map)

        processor.setMediaListener(object : IMediaListener {
            override fun onProgress(p0: Float) {
                VELog.info(TAG, "progress: $p0")
            }

            // Releases the processor and restores the background before failing, so the template
            // is left as it was found.
            override fun onError(p0: Int, p1: String?) {
                VELog.info(TAG, "video add effect error, code = " + p0 + ", msaage = " + p1)
                processor.release()
                // 仅供模板使用，还原视频背景
                restoreBackground(info)
                emitter.onError(Throwable(p1))
                emitter.onComplete()
            }

            // The background is restored on success too, because the next segment needs the
            // full-length original.
            override fun onEnd() {
                VELog.info(TAG, "video add effect end")
                processor.release()
                // 仅供模板使用，还原视频背景
                restoreBackground(info)
                emitter.onNext(info)
                emitter.onComplete()
            }

            override fun onExtraInfo(p0: Int, p1: String?) {

            }

        })

        // Starts the rendering. The result arrives later through the listener above.
        processor.process()
    }

}
