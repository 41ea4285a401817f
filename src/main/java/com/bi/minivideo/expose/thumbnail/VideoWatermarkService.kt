/*
 * Exports a source video with an official watermark, a blur effect, or both, and keeps each result
 * next to the source for reuse. Outcomes go to registered listeners on the main thread. init fixes
 * three file paths. Each export call either reports an existing non-empty result at once or starts
 * one VideoExport job. The job's setup runs on an io thread, and its end callback renames a tmp_
 * file into place. Only one job runs at a time, tracked by exportingFile and exporter, and the SDK
 * lock is held while it runs. Other helpers copy finished files into the gallery and turn a file
 * into a cover, image or GIF output.
 */
package com.bi.minivideo.expose.thumbnail

import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import com.ai.fly.utils.WaterMarkUtil
import com.bi.baseapi.service.watermark.IVideoWatermarkService
import com.dralavo.commonutil.util.CommonFileUtils
import com.zalsaza.api.common.SdkConfig
import com.zalsaza.api.process.IMediaListener
import com.zalsaza.api.process.MediaProbe
import com.zalsaza.api.process.VideoExport
import com.yy.bi.videoeditor.util.VeFFmpegHelper
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.http.DiskCache
import com.yy.mobile.util.log.MLog
import com.yy.mobile.util.taskexecutor.YYTaskExecutor
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import tv.athena.annotation.ServiceRegister
import tv.athena.klog.api.KLog
import java.io.File
import java.io.IOException
import java.util.LinkedList

@ServiceRegister(serviceInterface = IVideoWatermarkService::class)
class VideoWatermarkService : IVideoWatermarkService {
    companion object {
        const val TAG = "VideoWatermarkService"

        const val EFFECT_FOLDER = "effect"
        /**
         * These are bit flags combined with or. startExport tests each bit with and, so 0x0003
         * applies both the watermark and the effect.
         */
        const val OFFICIAL_WATER_MODE = 0x0001         //添加视频水印
        const val INS_MODE = 0x0002                    //ins滤镜效果

        /**
         * These are the values of exportLockState. Only LOCK makes unlockExport call
         * SdkConfig.unlock.
         */
        const val UNLOCK = -1
        const val LOCK = 1
    }

    private var originalVideoFile: File? = null
    private var markedVideoFile: File? = null
    private var insMarkedVideoFile: File? = null
    private var exporter: VideoExport? = null
    /**
     * Passed to the watermark as a double. probeVideo overwrites it with the probed duration times
     * 1000, truncated.
     */
    private var duration = 0
    /**
     * Null after init. probeVideo sets it from the aspect ratio and reads it only to decide
     * whether to probe.
     */
    private var skipExport: Boolean? = null
    /**
     * Holds the last gallery copy. copy2DCIM compares its length to decide whether to skip
     * copying.
     */
    private var dcimFile: File? = null
    /**
     * Non-null while a job runs. startExport returns early while it is set, so a second request
     * starts nothing and notifies no one.
     */
    private var exportingFile : File?= null
    private var needSaveDCIM = false
    private var exportLockState = 0

    /**
     * Read and changed only on the main thread. addListener and removeListener repost themselves
     * there, and each notify posts its loop there.
     */
    private val listeners = LinkedList<IVideoWatermarkService.ExportListener>()

    override fun getOriginalVideoFile(): File? = originalVideoFile
    override fun getMarkedVideoFile(): File? = markedVideoFile
    override fun getInsMarkedVideoFile(): File? = insMarkedVideoFile

    override fun init(originalVideoFile: File?, markedVideoFile: File?, during: Int) {
        // Returns without changes only when both files are null or empty. In that case all
        // previous paths stay as they were.
        if ((originalVideoFile == null || originalVideoFile.length() == 0L)
                && (markedVideoFile == null || markedVideoFile.length() == 0L)) {
            KLog.e(TAG, "Video File Not Exists!")
            return
        }
        this.originalVideoFile = originalVideoFile
        // If the marked file is null, the check above guarantees a non-empty original, so the !!
        // holds. Example: /v/a.mp4 gives /v/export_a.mp4, and later the ins file
        // /v/ins_export_a.mp4.
        this.markedVideoFile = markedVideoFile ?: kotlin.run {
            File(originalVideoFile!!.parentFile, "export_" + originalVideoFile.name)
        }
        this.markedVideoFile!!.run {
           // A name without .mp4 or .m4a is not treated as video. The marked path then falls back
           // to an existing original, and the ins path is set equal to the marked path, so both
           // exports report the same file when it is non-empty.
           if(this.name.contains(".mp4") || this.name.contains(".m4a")) {
               insMarkedVideoFile = File(this.parentFile, "ins_" + this.name)
           } else {
               if(originalVideoFile != null && originalVideoFile.exists())
                   this@VideoWatermarkService.markedVideoFile = originalVideoFile
               insMarkedVideoFile = this@VideoWatermarkService.markedVideoFile
               KLog.i(TAG, "File ${this@VideoWatermarkService.markedVideoFile} is Not Video Skip!")
           }
        }
        this.duration = during
        // Resetting to null makes the next probeVideo probe even when duration is 0.
        this.skipExport = null
        KLog.i(TAG, "Init File Path! OriginalVideo: $originalVideoFile \n" +
                " MarkedVideoPath:${this.markedVideoFile?.name} \n" + " InsMarkedVideo: ${this.insMarkedVideoFile?.name}")
    }

    override fun setNeedSaveDCIM(needSaveDCIM: Boolean) {
        this.needSaveDCIM = needSaveDCIM
        KLog.i(TAG, "Need Save to DCIM $needSaveDCIM")
    }

    /**
     * A non-empty marked file is reported at once without re-exporting. Otherwise the original
     * must be non-empty. markedVideoFile!! relies on a successful init.
     */
    override fun exportMarkedVideo(biugoId: String) {
        val markedVideo = markedVideoFile
        if (markedVideo != null && markedVideo.length() > 0) {
            notifySuccess(markedVideo)
            return
        }
        val originalFile = originalVideoFile
        if (originalFile == null || originalFile.length() == 0L) {
            notifyError(IllegalStateException("Original Video NOT Exist! $originalVideoFile"))
            return
        }
        startExport(OFFICIAL_WATER_MODE, biugoId, originalFile, markedVideoFile!!)
    }

    /**
     * Tries three sources in order: an existing ins file; then the original, with watermark and
     * effect together; then the marked file, with only the effect added.
     */
    override fun exportInsMarkedVideo(biugoId: String) {
        val insMarkedFile = insMarkedVideoFile
        if (insMarkedFile != null && insMarkedFile.length() > 0) {
            notifySuccess(insMarkedFile)
            return
        }
        val originalFile = originalVideoFile
        if (originalFile != null && originalFile.length() > 0) {
            KLog.i(TAG, "ExportInsMarkedVideo From Original Video ${originalFile.name}")
            startExport(OFFICIAL_WATER_MODE or INS_MODE, biugoId, originalFile, insMarkedVideoFile!!)
            return
        }
        //Backup原始文件不存在问题处理
        val markedVideo = markedVideoFile
        if (markedVideo != null && markedVideo.length() > 0) {
            KLog.i(TAG, "ExportInsMarkedVideo From Marked Video ${markedVideo.name}")
            startExport(INS_MODE, biugoId, markedVideo, insMarkedVideoFile!!)
            return
        }
        KLog.i(TAG, "ExportInsMarkedVideo Failed Original Video Not Exist")
        notifyError(IllegalStateException("Original Video NOT Exist! $originalVideoFile"))
    }

    override fun addListener(listener: IVideoWatermarkService.ExportListener?) {
        if (listener == null)
            return
        // Off the main thread the call reposts itself, so the listener is added after this method
        // returns. A listener already present is not added twice.
        if (!YYTaskExecutor.isMainThread()) {
            YYTaskExecutor.postToMainThread(Runnable { addListener(listener) })
            return
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
        KLog.i(TAG, "AddListener: $listener")
    }

    override fun removeListener(listener: IVideoWatermarkService.ExportListener?) {
        if (listener == null)
            return
        if (!YYTaskExecutor.isMainThread()) {
            YYTaskExecutor.postToMainThread(Runnable { removeListener(listener) })
            return
        }
        listeners.remove(listener)
        KLog.i(TAG, "Remove Listener: $listener")
    }

    /**
     * Each posted loop covers the listeners present when it runs, not when it was posted.
     */
    private fun notifySuccess(file: File) {
        YYTaskExecutor.postToMainThread(Runnable {
            for (l in listeners) {
                l.onSuccess(file)
            }
        })
    }

    private fun notifyError(e: Throwable) {
        YYTaskExecutor.postToMainThread(Runnable {
            for (l in listeners) {
                l.onError(e)
            }
        })
    }

    private fun notifyProgress(progress: Int) {
        YYTaskExecutor.postToMainThread(Runnable {
            for (l in listeners) {
                l.onProgress(progress)
            }
        })
    }

    override fun copy2DCIM(videoFile: File) {
        val newFile = dcimFile
        // The skip check compares only file lengths with the last gallery copy.
        if (newFile != null && newFile.length() == videoFile.length()) {
            KLog.i(TAG, "DICM File is Same , Skip copy?")
            return
        }
        // Copying and the gallery insert run on an io thread. dcimFile is set only after both
        // succeed, and any throw goes to CopyErrorLogger.
        Observable.just(videoFile)
                .map { srcFile ->
                    val dstFile = File("${BasicConfig.getInstance().localVideoPath!!}${BasicConfig.getVideoFilenName()}")
                    copyFile(srcFile, dstFile)
                    saveToGallery(dstFile)
                    dstFile
                }
                .subscribeOn(Schedulers.io())
                .subscribe({ dstFile ->
                    dcimFile = dstFile
                    KLog.i(TAG, "Copy VideoFile Success! $dstFile")
                }, CopyErrorLogger)
    }

    private fun copyFile(src: File, dst: File) {
        // A missing source raises IOException. In copy2DCIM's chain this reaches CopyErrorLogger.
        // Missing parent folders of dst are created before copying.
        if (!src.exists()) {
            throw IOException("File NOT exist! ${src.absolutePath}")
        }
        val parentDir = dst.parentFile
        if (!parentDir.exists()) {
            parentDir.mkdirs()
        }
        CommonFileUtils.copyFile(src, dst)
    }

    fun saveToGallery(file: File) {
        if (!file.exists()) {
            throw IOException("File NOT exist! ${file.absolutePath}")
        }
        val context = BasicConfig.getInstance().appContext
        val contentResolver = context.contentResolver
        val fileMime = if (file.name.contains(".mp4")) "video/*" else "image/*"
        contentResolver?.let { resolver ->
            val contentValues = ContentValues()
            contentValues.put(MediaStore.Video.Media.TITLE, file.name)
            contentValues.put(MediaStore.Video.Media.DISPLAY_NAME, file.name)
            contentValues.put(MediaStore.Video.Media.DATA, file.absolutePath)
            contentValues.put(MediaStore.Video.Media.SIZE, file.length())
            contentValues.put(MediaStore.Video.Media.MIME_TYPE, fileMime)
            resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues)
        }
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        intent.data = Uri.fromFile(file)
        context.sendBroadcast(intent)
    }

    private fun startExport(mode: Int, bigoId: String, srcFile: File, dstFile: File) {
        // While another job is active this returns silently. The SDK lock is taken before setup,
        // and it is released by the error handler below or by the exporter's onEnd or onError
        // callback.
        if(exportingFile != null) {
            return
        }
        lockExport()
        MLog.info(TAG, "Start Export @$bigoId Video $srcFile -> $dstFile")
        exportingFile = dstFile
        val export = createExporter(mode, srcFile, dstFile)
        // Setup runs on an io thread in a fixed order: probe, then watermark, then effect. Any
        // throw skips the remaining steps and goes to the error handler.
        Observable.just(export.getFilterSession())
                .doOnNext {
                    probeVideo(srcFile)
                }
                .doOnNext { exporter ->
                    if (mode and OFFICIAL_WATER_MODE == OFFICIAL_WATER_MODE) {
                        WaterMarkUtil.getInstance().addOfficialWaterMask(exporter,
                                BasicConfig.getInstance().appContext, bigoId, duration.toDouble())
                    }
                }
                .doOnNext { exporter ->
                    if (mode and INS_MODE == INS_MODE) {
                        export.setEffectRatio(1.0f)
                        // The stackblur.zip asset goes through copyAsset into the cache folder
                        // SodaInsBlurEffect. Its effect0.ofeffect is then added at full strength.
                        val effectFile = getEffectPath("SodaInsBlurEffect")
                        copyEffect(effectFile, "stackblur.zip")
                        exporter.addEffect(effectFile + "/effect0.ofeffect", 1.0f)
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Encoding starts on the main thread only after all setup succeeds. Progress 0
                    // is sent at once, so listeners see the job begin.
                    export.export()
                    notifyProgress(0)
                }, { e ->
                    unlockExport()
                    // State is cleared only if cancel has not already cleared or replaced
                    // exporter, so a cancelled job is not released again here.
                    if (exporter === export) {
                        exporter = null
                        exportingFile = null
                        export.release()
                    }
                    notifyError(e);
                })
        // When startExport runs on the main thread, the error handler can only run after this
        // return. Its exporter === export check therefore sees this assignment.
        this.exporter = export
    }

    private fun probeVideo(file: File) {
        // Probes when nothing has been probed since init, or again whenever duration is positive.
        // Ratio example: 720x1280 gives 0.5625, so skipExport becomes true; 1280x720 gives 1.78,
        // so it becomes false.
        if (skipExport == null || duration > 0) {
            val probeInfo = MediaProbe.getMediaInfo(file.absolutePath, false)
            if (probeInfo != null && probeInfo.width.toFloat() / probeInfo.height > 0.8) {
                skipExport = false
                MLog.info(TAG, "Skip export video!")
            } else {
                skipExport = true
            }
            if (probeInfo != null) {
                // A probed duration of 12.3456 becomes 12345.
                duration = (probeInfo.duration * 1000).toInt()
                MLog.info(TAG, "Src video During ${duration}")
            }
        }
    }

    private fun createExporter(mode: Int, srcFile: File, dstFile: File): VideoExport {
        val context = BasicConfig.getInstance().appContext
        val srcFilePath = srcFile.absolutePath
        // Output goes to tmp_<name>, and any leftover from an earlier run is deleted first. Only
        // onEnd renames the result to dstFile, so a partly written export does not sit at dstFile.
        val tmpFile = getTmpFile(dstFile)
        if (tmpFile.exists()) {
            tmpFile.delete()
        }
        // Soft encoding is enabled around the constructor call only in INS_MODE. It is then set to
        // false, whatever its earlier value.
        if (mode and INS_MODE == INS_MODE) {
            SdkConfig.setSoftEncode(true)
        }
        val export = VideoExport(context, srcFilePath,
                tmpFile.absolutePath, null)
        SdkConfig.setSoftEncode(false)
        export.setQuality(22)
        // 2500 / 1000f is 2.5.
        export.setKeyFrameInterval((2500 / 1000f))
        export.setMediaListener(object : IMediaListener {
            override fun onExtraInfo(type: Int, info: String?) {}

            override fun onProgress(v: Float) {
                MLog.info(TAG, "export Video onProgress : $v")
                // The value is scaled by 100 and truncated, so 0.427 reports 42.
                notifyProgress((v * 100).toInt())
            }

            // Unlocks, tears down the exporter, deletes the partial tmp file and clears
            // exportingFile, all before the error is posted, so a new export can start once
            // listeners hear of it.
            override fun onError(i: Int, s: String) {
                MLog.warn(TAG, "export Video onError :  errorType $i s =$s")
                unlockExport()
                export.cancel()
                export.release()
                exporter = null
                if (tmpFile.exists()) {
                    tmpFile.delete()
                }
                exportingFile = null
                notifyError(IllegalStateException("export Video onError : errorType $i s =$s"))
            }

            override fun onEnd() {
                unlockExport()
                export.cancel()
                export.release()
                exporter = null
                // If the rename fails, an IllegalStateException with an empty message is reported.
                // Only the watermark-only result is copied to the gallery automatically, because
                // dstFile must equal markedVideoFile.
                val rc = tmpFile.renameTo(dstFile)
                MLog.info(TAG, "Export Video Success! Rename result: $dstFile $rc")
                if (rc) {
                    if (needSaveDCIM && dstFile == markedVideoFile) {
                        copy2DCIM(dstFile)
                        KLog.i(TAG, "Auto Copy Video 2 DCIM")
                    }
                    notifySuccess(dstFile)
                } else {
                    notifyError(IllegalStateException(""))
                }
                exportingFile = null
            }
        })
        return export
    }

    /**
     * Checks only that the destination folder exists after the copy; a missing folder raises
     * RuntimeException. Inside startExport's chain that reaches the error handler.
     */
    private fun copyEffect(dstPath: String, filterName: String) {
        CommonFileUtils.prepareDir(dstPath)
        CommonFileUtils.copyAsset(BasicConfig.getInstance().appContext, filterName, dstPath)
        if (!File(dstPath).exists()) {
            MLog.info(TAG, "Copy Effect $filterName Error")
            throw RuntimeException("Copy $filterName Failed! $dstPath is NOT FOUND!")
        }
        MLog.info(TAG, "Copy Effect $filterName Success")
    }

    /**
     * The effect cache folder is created if missing, so getEffectPath always returns a path under
     * an existing folder.
     */
    private fun getEffectDir(): String {
        var cacheDir = DiskCache.getCacheDir(BasicConfig.getInstance().appContext, EFFECT_FOLDER)
        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        }
        return cacheDir.absolutePath
    }

    private fun getEffectPath(key: String): String {
        return getEffectDir() + "/" + key
    }

    /**
     * /dir/ins_a.mp4 maps to /dir/tmp_ins_a.mp4.
     */
    private fun getTmpFile(file: File): File {
        return File(file.parentFile, "tmp_" + file.name)
    }

    /**
     * Locks only when SdkConfig.getState() returns 1, and records the lock. unlockExport therefore
     * unlocks only what this class locked, and it always resets the state to UNLOCK.
     */
    private fun lockExport() {
        if (SdkConfig.getState() == 1) {
            exportLockState = LOCK
            SdkConfig.lock()
        }
    }

    override fun getExportingFile(): File? = exportingFile;

    private fun unlockExport() {
        if (exportLockState == LOCK)
            SdkConfig.unlock()
        exportLockState = UNLOCK
    }

    /**
     * Clears the job state at once, so a new export can start. Cancel and release are handed to
     * ExportCancelTask on the executor. This method does not itself unlock or notify listeners.
     */
    override fun cancel() {
        exporter?.let { export ->
            exportingFile = null
            exporter = null
            YYTaskExecutor.execute(ExportCancelTask(export))
            KLog.i(TAG, "cancel ??")
        }
    }

    /**
     * Reports to the given listener, not to the registered list. A null, empty or unrecognised
     * type returns the source unchanged. Cover and image types pass an existing image file
     * through, or else extract a frame. The GIF type converts into the local video folder.
     */
    override fun exportByOutputInfo(outputType: String?, sourcePath: String, exportListener: IVideoWatermarkService.ExportListener?) {
        if (outputType.isNullOrEmpty()) {
            exportListener?.onSuccess(File(sourcePath))
            return
        }
        if(CommonFileUtils.isCoverOutput(outputType) || CommonFileUtils.isImageOutput(outputType)) {
            val rc = CommonFileUtils.isImageFile(sourcePath)
            if(rc)
                exportListener?.onSuccess(File(sourcePath))
            else {
                // The extracted frame's path, or the error, goes to the listener through the two
                // consumer classes.
                FrameExtractor2().extractFrame(outputType, sourcePath)
                    .subscribe(ExportPathConsumer(exportListener), ExportErrorConsumer(exportListener))
            }
        } else if (CommonFileUtils.isGifOutput(outputType)) {
            val dstFilePath = "${BasicConfig.getInstance().localVideoPath}${BasicConfig.getGifFileName()}"
            val dstFile = File(dstFilePath)
            // GifExportListener releases the helper on end or error and posts the result to the
            // main thread.
            val helper = VeFFmpegHelper()
            helper.setMediaListener(GifExportListener(helper, exportListener, dstFile.absolutePath))
            helper.videoToGif(sourcePath, dstFile.absolutePath)
        } else {
            exportListener?.onSuccess(File(sourcePath))
        }
    }
}
