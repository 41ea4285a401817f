/*
 * Backs the video edit screen for one draft: it samples cover thumbnails and loads the edit tool
 * entrance list into LiveData, and it drives export. saveVideo adds sticker filters to the shared
 * filter wrapper, resets the video's expose target and asks the expose service to export. Results
 * come back as ExposeEvent bus messages in onExposeEvent, which restores the pre-sticker filter
 * config, copies the exported file into the app cache and reports statistics. Progress and outcome
 * reach the UI through exportResultData as EXPORT_START, EXPORT_FAIL or EXPORT_SUCCESS codes.
 * bindDraft and effectHolder must be set before the other calls, and onCleared undoes bindDraft's
 * bus registration.
 */
package com.bi.minivideo.main.camera.edit.viewmodel

import android.annotation.SuppressLint
import android.app.Application
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.net.Uri
import android.os.Environment
import android.os.SystemClock
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bi.baseapi.service.expose.ExposeEvent
import com.bi.baseapi.service.expose.IExposeService
import com.bi.basesdk.Constant
import com.bi.basesdk.EnvUriSetting
import com.bi.basesdk.data.DataCenter
import com.bi.basesdk.location.LocationHelper
import com.bi.basesdk.service.ServiceManager
import com.bi.basesdk.util.BitmapSaveUtil
import com.bi.minivideo.expose.state.ExposeConfig
import com.bi.minivideo.main.camera.VideoRecordConstants
import com.bi.minivideo.main.camera.edit.draft.EditDraftController
import com.bi.minivideo.main.camera.edit.effect.EffectHolder
import com.bi.minivideo.main.camera.edit.model.EntranceItem
import com.bi.minivideo.main.camera.edit.sticker.StickerEffectData
import com.bi.minivideo.main.camera.statistic.RecordStatisticReporter.recordInfo
import com.bi.minivideo.opt.LocalVideo
import com.bi.minivideo.opt.LocalVideoAccessor
import com.bi.minivideo.utils.ScaleUtils
import com.bi.utils.FileArrayUtil
import com.bi.utils.HiidoReporter
import com.dralavo.commonutil.util.AppCacheFileUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zalsaza.gpuimagefilter.filter.VideoFilterWrapper
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.util.FP
import com.yy.mobile.util.log.MLog
import com.yy.mobile.util.pref.CommonPref
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.BufferedReader
import java.io.File
import java.io.FileFilter
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.UUID
import tv.athena.annotation.MessageBinding
import tv.athena.core.sly.EventBus2
import tv.athena.klog.api.KLog

class VideoEditViewModel(private val context: Application) : AndroidViewModel(context) {

    /**
     * Stays -1 until bindDraft runs; only captureVideoShots reads this field, while the export
     * steps take the id from editDraftController.
     */
    private var draftId: Long = -1L
    /**
     * Must be assigned by the caller before saveVideo; exportWithStickers and
     * removeWatermarkInDraft read its filter wrapper and audio path.
     */
    lateinit var effectHolder: EffectHolder
    private lateinit var editDraftController: EditDraftController
    /**
     * Set by saveVideo and read on the io thread by copyVideoFileAsync to decide whether the
     * copied file is added to the media store.
     */
    private var needSaveLocal = false
    private var shouldPublish = false
    private var autoPublish = true
    /**
     * Filter config captured before stickers are added; removeWatermarkInDraft writes it back
     * after export and then empties it, so a second restore does nothing.
     */
    private var watermarkFilter = ""
    var recordedDuration: Long = 0L

    val coverPathsLiveData = MutableLiveData<List<String>>()
    val entranceItemsLiveData = MutableLiveData<List<EntranceItem>>()
    /**
     * Carries the export codes from the companion object; a success code also carries the copied
     * file path.
     */
    private val exportResultData = MutableLiveData<EffectIdentity>()

    private val exposeService: IExposeService =
        ServiceManager.getInstance().getService(IExposeService::class.java)

    /**
     * Must run before any method that touches editDraftController, which is lateinit and throws if
     * read first. Registering on the bus is what lets onExposeEvent receive export results.
     */
    fun bindDraft(draftId: Long, editDraftController: EditDraftController) {
        this.draftId = draftId
        this.editDraftController = editDraftController
        EventBus2.SlyBus.register(this)
    }

    /**
     * Uses VideoRecordConstants.maxDuration as the number of shots. setValue requires the main
     * thread, so the file listing in captureVideoShots also runs on that thread.
     */
    fun postCoverPaths() {
        val shotCount = VideoRecordConstants.maxDuration
        val coverPaths = captureVideoShots(shotCount)
        coverPathsLiveData.setValue(coverPaths)
    }

    /**
     * Lists the non-empty files in the draft's cover folder sorted by name, passes them with
     * shotCount to FileArrayUtil.interpolateFiles, then picks up to shotCount entries through
     * ScaleUtils.scaleByRatio. An empty or missing folder is logged and still passed on.
     */
    fun captureVideoShots(shotCount: Int): List<String> {
        val originCoverList: Array<File>
        run {
            val videoCoverPath = editDraftController.getVideoCoverPath(draftId)
            // listFiles returns null for a missing folder, and that null is replaced here by an
            // empty array.
            val originList: Array<File> = File(videoCoverPath).listFiles(NonEmptyFileFilter) ?: arrayOf()
            originList.sortWith(FileNameComparator)
            originCoverList = originList
        }

        if (originCoverList.isEmpty()) {
            MLog.error(
                TAG,
                "catpureVideoShot Failed! CoverList isEmpty"
            )
        }
        val coverList = FileArrayUtil.interpolateFiles(originCoverList, shotCount)
        MLog.info(
            TAG,
            "catpureVideoShot count: %s",
            coverList.size
        )
        val coverPaths = ArrayList<String>(shotCount)
        for (i in 0 until shotCount) {
            // Maps loop index i onto an index into coverList; indexes at or beyond coverList.size
            // are skipped, so the result can hold fewer than shotCount paths.
            val position = ScaleUtils.scaleByRatio(i, shotCount, coverList.size)

            if (position >= coverList.size) {
                continue
            }
            val image = coverList[position]
            val imagePath = image.absolutePath
            MLog.debug(
                TAG,
                "[sample:%s] Path: %s",
                position,
                imagePath
            )
            coverPaths.add(imagePath)
        }
        return coverPaths
    }

    /**
     * Loading runs asynchronously, and results arrive only through entranceItemsLiveData.
     */
    fun loadEntranceItems() {
        loadEntranceData()
    }

    /**
     * 1. Parse EntranceItem
     * 2. Sort the Entrance Items by order field
     * 3. Write to Cache
     * 4. Post to LiveData
     */
    @SuppressLint("CheckResult")
    private fun loadEntranceData() {
        // sorted orders the whole list by ascending order before the per-item consumers run.
        Observable.fromCallable { readAssetJson("DefaultEditToolConfiguration.json") }
            .map(EntranceParser)
            .flatMapIterable(EntranceListIdentity)
            .sorted(EntranceOrderComparator)
            .doOnNext(DefaultIconConsumer)
            .doOnNext(GovoUrlConsumer)
            .toList()
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    // Runs on the io thread, so the list is cached in DataCenter and delivered
                    // with postValue; an empty list is only logged and the LiveData keeps its
                    // previous value.
                    if (it.isNotEmpty()) {
                        DataCenter.getInstance().putAll(it, true);
                        MLog.info(
                            TAG,
                            "Load Server Entrance Data Success: %s",
                            it.size
                        );
                        entranceItemsLiveData.postValue(it);
                    } else {
                        MLog.warn(TAG, "Load Entrance Data is Empty!")
                    }
                }
                , EntranceLoadErrorConsumer
            );
    }

    /**
     * Reads the asset line by line and joins the lines without separators. Any failure is logged
     * and returns an empty string, and the reader is closed in every case.
     */
    private fun readAssetJson(fileName: String): String {
        var reader: BufferedReader? = null;
        try {
            val sbContent = StringBuilder();
            val assetManager = context.getAssets();
            val inputStream = assetManager.open(fileName);
            val bufferedReader = BufferedReader(
                InputStreamReader(inputStream, "utf-8"));
            reader = bufferedReader;
            var line = bufferedReader.readLine();
            while (line != null) {
                sbContent.append(line);
                line = bufferedReader.readLine();
            }
            return sbContent.toString();
        } catch (th: Throwable) {
            KLog.error("VideoEditViewModel", "getJsonFromAssets", th);
            return "";
        } finally {
            BitmapSaveUtil.closeQuietly(reader);
        }
    }

    fun getExportResult(): LiveData<EffectIdentity> {
        return exportResultData
    }

    /**
     * Starts an export and returns whether it was started. A stored export-fail flag is consumed
     * here: it is reset and this call returns false, so the next call proceeds. The method also
     * returns false when the draft has no LocalVideo; otherwise the export runs asynchronously and
     * the result arrives on exportResultData.
     */
    fun saveVideo(shouldPublish: Boolean,
                  needSaveLocal: Boolean,
                  publishText: String,
                  autoPublish: Boolean,
                  stickers: List<StickerEffectData>): Boolean {
        if (CommonPref.instance().getBoolean(Constant.recordExportFailKey, false)) {
            CommonPref.instance().putBoolean(Constant.recordExportFailKey, false)
            return false
        }

        // Export start time; onExposeEvent turns it into the elapsed export duration. For example,
        // a start at 10000 ms and a finish at 14500 ms leave 4500.
        recordInfo.timestampMs = SystemClock.elapsedRealtime()

        MLog.error(
            TAG,
            "saveVideo for %s",
            editDraftController.draftId
        )
        this.needSaveLocal = needSaveLocal
        this.shouldPublish = shouldPublish
        this.publishText = publishText
        val draftModel = editDraftController.draftModel
        val draftId = editDraftController.draftId
        val localVideo = draftModel.getLocalVideo(draftId)
        if (localVideo == null) {
            MLog.error(
                TAG,
                "Could not get Local Video for draft: %s", draftId
            )
            return false
        }

        // uploadWay, needSaveLocal and the face statistics are set on the LocalVideo here and
        // written to storage when exportWithStickers persists the video.
        localVideo.uploadWay = 2
        localVideo.needSaveLocal = needSaveLocal
        localVideo.updateStatistics(
            recordInfo.faceIdList,
            recordInfo.faceKeys,
            recordInfo.hasPendingFace
        )

        exportWithStickers(localVideo, stickers)
        this.autoPublish = autoPublish

        return true
    }

    /**
     * Starts an asynchronous copy and returns at once whether this call created destPath. A null
     * destPath, an existing file or a failed createNewFile give false, and saveExportedFile then
     * posts EXPORT_FAIL. For a non-null destPath the copy still runs but posts nothing.
     */
    private fun copyVideoFile(sourcePath: File?, destPath: File?): Boolean {
        if (destPath == null) {
            KLog.error("VideoEditViewModel", "copyVideoFile destPath")
            return false
        }

        var isNewFileCreated = false

        if (!destPath.exists()) {
            try {
                isNewFileCreated = destPath.createNewFile()
            } catch (e: Exception) {
                // ignore
            }
        }

        // When this call created destPath, the copy's outcome is posted to exportResultData.
        val postCopyResult = isNewFileCreated
        copyVideoFileAsync(sourcePath, destPath)
            .subscribeOn(Schedulers.io())
            .doOnNext {
                if (postCopyResult) {
                    exportResultData.postValue(EffectIdentity(EXPORT_SUCCESS, destPath.absolutePath))
                }
            }
            .doOnError {
                if (postCopyResult) {
                    exportResultData.postValue(EffectIdentity(EXPORT_FAIL))
                }
            }
            .subscribe(CopySuccessConsumer, CopyFailureConsumer)
        return isNewFileCreated
    }

    private fun copyVideoFileAsync(
        sourcePath: File?,
        destPath: File?): Observable<Boolean> {

        // Emits true once the copy is done; a copy error is logged and then passed on as an error,
        // which reaches CopyFailureConsumer. Scan errors are only logged.
        return Observable.create { emitter ->
            try {
                // A null destPath skips the copy and still emits true.
                destPath?.run {
                    copyFile(sourcePath, destPath)
                    // The scan happens only when the caller asked for a local save; a failed scan
                    // still leaves the copy counted as a success.
                    if (needSaveLocal) {
                        try {
                            notifyMediaScanner(destPath)
                        } catch (e: Throwable) {
                            MLog.warn(TAG, "Failed to Scan File!", e)
                        }
                    }
                }
            } catch (e: Throwable) {
                MLog.warn(TAG, "Failed to Copy File!", e)
                emitter.onError(e)
                return@create
            }
            emitter.onNext(true)
            emitter.onComplete()
        }
    }

    @Throws(IOException::class)
    private fun copyFile(source: File?, dest: File) {
        if (source?.exists() == true) {
            val path = dest.parentFile

            if (!path.exists()) {
                path.mkdirs()
            }

            BitmapSaveUtil.copyFile(source, dest)
        } else {
            throw IOException("File NOT exist! " + source?.absolutePath)
        }
    }

    fun notifyMediaScanner(dest: File) {
        if (!dest.exists()) {
            throw IOException("File NOT exist! " + dest.absolutePath)
        }
        val ctx = getApplication<Application>()

        val resolver = ctx.contentResolver
        val mimeType = if (dest.name.endsWith(".mp4")) "video/*" else "image/*"

        if (resolver != null) {
            val values = ContentValues()
            values.put(MediaStore.MediaColumns.TITLE, dest.name)
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, dest.name)
            values.put(MediaStore.MediaColumns.DATA, dest.absolutePath)
            values.put(MediaStore.MediaColumns.SIZE, dest.length())
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType)

            resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
        }

        val intent = Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE")
        intent.data = Uri.fromFile(dest)
        ctx.sendBroadcast(intent)
    }

    /**
     * Video Export Progress Control
     */
    private fun exportWithStickers(
        localVideo: LocalVideo,
        stickers: List<StickerEffectData>
    ) {
        // Chain run on the io thread: it captures the filter config into watermarkFilter, adds
        // each sticker as a filter, clears the expose target fields and persists the video, then
        // flatMaps into exportVideo. Observable.just reads the wrapper at call time, on the
        // calling thread.
        val effectFilters =
            Observable.just(effectHolder.getVideoFilterWrapper())
                .doOnNext { filters ->
                    // need to remove watermark filter after exporting
                    watermarkFilter = filters.filterConfig
                    for (effectData in stickers) {
                        applyStickers(
                            effectData.files, effectData
                                .transform, effectData.type, filters
                        )
                    }
                }.doOnNext {
                    // Blanks the expose target's destination, blur and watermark settings before
                    // export and saves the LocalVideo with those values.
                    val exposePrivate = localVideo.expose
                    exposePrivate.target.dst = ""
                    exposePrivate.target.blurVideoRatio = 0f
                    exposePrivate.target.blurEffectPath = ""
                    exposePrivate.target.waterMarkDuration = 0.0
                    LocalVideoAccessor.getInstance().persistLocalVideo(localVideo)
                }.flatMap { filters ->
                    exportVideo(filters,
                                effectHolder.getAudioFilePath() ?: "")
                }

        // Errors from any step, including a sticker with no effect file, post EXPORT_FAIL and
        // reach ExportErrorConsumer. A successful start is only logged; results come later through
        // onExposeEvent.
        effectFilters
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { exportResultData.postValue(EffectIdentity(EXPORT_FAIL)) }
            .subscribe(ExportStartConsumer, ExportErrorConsumer);
    }

    /**
     * Builds one sticker effect. It unpacks the effect template into a new temp folder, fills the
     * template with the sticker images and interval, then adds a filter of type 14 and sets its
     * parameters from the transform.
     */
    private fun applyStickers(stickerPng: List<File>,
                              translation: StickerEffectData.Transform, time_internal:
                              Int, filters: VideoFilterWrapper) {
        val tempDir = createTempDir()
        try {
            // A failure while writing the template is only logged, and the step continues with
            // whatever .ofeffect file is in the folder.
            writeEffectFile(tempDir, stickerPng, time_internal)
        } catch (e: java.lang.Exception) {
            MLog.error(TAG, e)
        }
        // If no .ofeffect file is found, !! throws, and the export stream in exportWithStickers
        // fails with EXPORT_FAIL.
        val effectFile = findEffectFile(tempDir)!!

        // The effect gets the range 0 to 99999 plus the sticker's translation, scale and rotation;
        // the integer keys are passed unchanged to updateFilterParams.
        val startTime = 0L
        val endTime = 99999L
        val customerId = filters.addFilter(14, "-1")
        val param = HashMap<Int,Any>()
        param[1] = effectFile
        param[64] = longArrayOf(startTime, endTime)
        param[32] = floatArrayOf(translation
                                     .translateX, translation.translateY)
        param[8192] = true
        param[1024] = translation.scale
        param[4096] = translation.rotation

        filters.updateFilterParams(customerId, param)
    }

    /**
     * Wraps the draft update and the export request in an Observable. Its subscribeOn makes these
     * side effects run on the main thread when flatMap subscribes, even though the outer chain
     * runs on io.
     */
    private fun exportVideo(filters: VideoFilterWrapper, audioFilePath: String): Observable<String> {
        return Observable.just("export")
            .doOnNext {
                MLog.info(
                    TAG,
                    "start export"
                )

                val editPrivate = editDraftController.editPrivate
                val draftModel = editDraftController
                    .draftModel
                val draftId = editDraftController.draftId
                val filterConfig = filters.filterConfig
                filters.privateEffectSettings
                MLog.debug(
                    TAG,
                    "[filterConfig:%s]",
                    filterConfig
                )
                MLog.debug(
                    TAG,
                    "[magicAudioFilePath:%s]",
                    audioFilePath
                )

                // Before export, the draft's edit record gets the final filter config, the audio
                // path and a watermark value of 1. The !! calls throw on a missing edit record or
                // draft model, which fails the export stream.
                editPrivate!!.filter = filterConfig
                editPrivate.magicSound = audioFilePath
                editPrivate.watermark = 1

                draftModel!!.setEdit(draftId, editPrivate)
                // This call returns no outcome; results are read back only through ExposeEvent
                // messages in onExposeEvent.
                exposeService.export(editPrivate.owner, draftId, true)
            }
            .subscribeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Unzips stickerEffect.zip into a new folder under getOutputDir()/.temp/ whose name comes from
     * BasicConfig's current millisecond format; writeEffectFile then edits myeffect.ofeffect
     * inside it.
     */
    fun createTempDir(): String {
        val tempDir = getOutputDir() + ".temp" + File.separator + BasicConfig.getCurrentMilliSecondFormat()
        BitmapSaveUtil.unzipAsset(BasicConfig
                                         .getInstance().getAppContext(), "stickerEffect.zip", tempDir)
        return tempDir
    }

    /**
     * Returns a hidden .output folder on external storage, creating it if needed, only when
     * storage is mounted and write permission is held. Otherwise, or if creating the folder fails,
     * it returns null.
     */
    fun getOutputDir(): String? {
        var state: String? = ""
        try {
            // A NullPointerException here leaves state empty, and an empty state is treated as not
            // mounted.
            state = Environment.getExternalStorageState()
        } catch (e: NullPointerException) {
            // nothing to do
        }

        var outDirPath: String? = null
        if (Environment.MEDIA_MOUNTED == state && hasStoragePermission()) {
            outDirPath = Environment.getExternalStorageDirectory().toString() + "/biugo/" + ".output" + "/"
            val outDir = File(outDirPath)
            if (!outDir.exists()) {
                if (!outDir.mkdirs()) {
                    return null
                }
            }

        }
        return outDirPath
    }


    /**
     * Fills the placeholders of myeffect.ofeffect in place with the image count, the quoted
     * comma-separated image paths, the interval and a new random UUID. For images /s/a.png and
     * /s/b.png, $PNG_COUNT$ becomes 2 and $PNG_ARRAY_STRING$ becomes "/s/a.png","/s/b.png".
     */
    fun writeEffectFile(effectDir: String, imgs: List<File>, timeInterval: Int) {
        val ofeffect = effectDir + File
                .separator + "myeffect" + ".ofeffect"
        val ofeffectFile = File(ofeffect)
        // The whole file is read with one read call into a buffer sized from its length.
        val ofeffectBuffer = ByteArray(ofeffectFile.length().toInt())
        val inputStream = FileInputStream(ofeffectFile)
        inputStream.read(ofeffectBuffer)
        inputStream.close()
        val ofeffectStr = String(ofeffectBuffer, Charset.forName("UTF-8"))
        val fileNum = imgs.size
        var pngCountStr = ""
        pngCountStr = pngCountStr + fileNum.toString()
        var pngArrayStr = ""
        for (path in imgs) {
            pngArrayStr = pngArrayStr + "\"" + path.absolutePath + "\"" + ","
        }
        // Drops the trailing comma; with no images the list stays empty and the count is 0.
        if (pngArrayStr.isNotEmpty()) {
            pngArrayStr = pngArrayStr.substring(0, pngArrayStr.length - 1)
        }
        var replaced = ofeffectStr.replace("\$PNG_COUNT\$", pngCountStr)
        replaced = replaced.replace("\$PNG_ARRAY_STRING\$", pngArrayStr)
        replaced = replaced.replace("\$PNG_TIMEINTERVAL\$", timeInterval.toString())

        val replacedUUID = replaced.replace(
            "\$UUID\$", UUID
                .randomUUID().toString()
        )
        val output = FileOutputStream(ofeffectFile)
        // toByteArray encodes as UTF-8, which matches the decode above.
        output.write(replacedUUID.toByteArray())
        output.close()
    }


    /**
     * Returns the first .ofeffect entry in listFiles order as dirPath/name, or null when the
     * folder is missing or holds none.
     */
    fun findEffectFile(dirPath: String): String? {
        val dir = File(dirPath)
        if (!dir.exists()) {
            return null
        }
        val effectFiles = dir.listFiles()
        for (file in effectFiles) {
            if (file.getName().endsWith(".ofeffect")) {
                return "$dirPath/${file.getName()}"
            }
        }
        return null
    }

    /**
     * Checked through checkCallingOrSelfPermission on the app context, so it reflects this
     * process's own grant.
     */
    private fun hasStoragePermission(): Boolean {
        val ctx = BasicConfig.getInstance().getAppContext()
        val permission = "android.permission.WRITE_EXTERNAL_STORAGE"
        val res = ctx.checkCallingOrSelfPermission(permission)
        return res == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Called through the binder for bus ExposeEvents. Event 18 posts EXPORT_START. Events 19 and
     * 20 turn the start time into an elapsed duration, restore the pre-sticker filter config and
     * report statistics with result "2" or "1". Event 20 also sets stage 49 and status 3 on the
     * LocalVideo, persists it and copies the exported file. Other event types are ignored.
     */
    @MessageBinding
    fun onExposeEvent(exposeEvent: ExposeEvent) {
        MLog.info(
            TAG,
            "Receive ${editDraftController.draftId} ExposeEvent: $exposeEvent $this"
        )

        val exposePrivate = editDraftController.editPrivate
        val draftModel = editDraftController.draftModel
        val draftId = editDraftController.draftId
        // This record from the draft model is used only for the success log line below.
        val target
                = draftModel?.getExpose(draftId)
        when (exposeEvent.eventType) {
            18 -> {
                exportResultData.postValue(EffectIdentity(EXPORT_START))
            }
            19 -> {
                MLog.info(TAG, "Export Failed")
                recordInfo.timestampMs = SystemClock
                .elapsedRealtime() - recordInfo.timestampMs
                removeWatermarkInDraft()
                exportResultData.postValue(EffectIdentity(EXPORT_FAIL))
                reportExposeStatistics("2")
            }
            20 -> {
                MLog.info(
                    TAG,
                    "Export Succeeded"
                )
                recordInfo.timestampMs = SystemClock
                .elapsedRealtime() - recordInfo.timestampMs
                removeWatermarkInDraft()
                val localVideo = editDraftController.draftModel.getLocalVideo(draftId)
                MLog.info(
                    TAG,
                    "Export Success! exportFile:  ${target!!.dst}"
                )
                localVideo.stage = 49
                localVideo.status = 3
                LocalVideoAccessor.getInstance().persistLocalVideo(localVideo)
                // Copying starts after the new status is persisted; EXPORT_SUCCESS is posted only
                // after the copy finishes.
                saveExportedFile(localVideo)
                reportExposeStatistics("1")
            }
            else -> {
            }
        }
    }

    /**
     * Copies the exported file into the app cache data folder under a name built from the current
     * time, in the form yyyyMMdd-HHmmss.mp4. A false result from copyVideoFile, for example when a
     * file with that name already exists, posts EXPORT_FAIL at once.
     */
    private fun saveExportedFile(localVideo: LocalVideo) {
        val target = localVideo.expose.target
        val dir = AppCacheFileUtil
            .getCacheFileByName("data")!!.absolutePath
        val dataFmt = SimpleDateFormat("yyyyMMdd-HHmmss",
                                       Locale.US)
        val curTime = dataFmt.format(Date())
        val fileName = "$curTime.mp4"

        val destFile = File("$dir/$fileName")
        val copyFileResult = copyVideoFile(File(target.dst), destFile)
        if (!copyFileResult) {
            exportResultData.postValue(EffectIdentity(EXPORT_FAIL))
        }
    }

    /**
     * Balances the register call in bindDraft, so the bus stops delivering events to a cleared
     * view model.
     */
    override fun onCleared() {
        super.onCleared()
        EventBus2.SlyBus.unregister(this)
    }

    /**
     * Restores the filter config captured in exportWithStickers, both in the live filter wrapper
     * and in the draft's edit record, which removes the stickers added for export. Does nothing
     * when no config was captured or the wrapper is null; watermarkFilter is cleared only after a
     * restore.
     */
    private fun removeWatermarkInDraft() {
        MLog.info(
            TAG,
            "removeWaterMaskInDraft"
        )
        if (!TextUtils.isEmpty(watermarkFilter)) {
            effectHolder.getVideoFilterWrapper()?.run {
                setFilterConfig(watermarkFilter)
                val exposePrivate = editDraftController.editPrivate
                exposePrivate.filter = watermarkFilter
                val draftId = editDraftController.draftId
                editDraftController.draftModel.setEdit(draftId, exposePrivate)
                watermarkFilter = ""
            }
        }
    }

    /**
     * Builds the export statistics map from recordInfo and sends it to the reporter with result
     * "1" or "2". Underscore-joined ids either keep their first segment or have "_" replaced by
     * "#". For example, categoryTag "5_2" gives "5", while "0" gives an empty string.
     */
    private fun reportExposeStatistics(result: String) {
        val ratio = if (recordInfo.ratio > 0) { "on" } else { "off" }
        // A first segment equal to "1" turns the value on: sourceId "1_20" gives "on", and "2_20"
        // gives "off".
        val musicType = if (recordInfo.sourceId.split("_").first() == "1") { "on" } else { "off" }
        val musicSource = if (recordInfo.subCategoryId.split("_").first() == "1") { "2" } else { "1" }
        val effectId = recordInfo.faceStyleTag?.replace("_", "#") ?: ""
        val effectTemplate = recordInfo.templateId?.replace("_", "#") ?: ""
        val templateId = recordInfo.faceTypeTag?.replace("_", "#") ?: ""
        val categoryId = if (recordInfo.categoryTag == "0") {
            ""
        } else {
            recordInfo.categoryTag.split("_").first()
        }
        val effectClicks = recordInfo.faceIdList.joinToString("#")
        val effectTypes = recordInfo.faceKeys.joinToString("#")
        val duration = recordInfo.durationMs
        val speedSet = ArrayList<String>()
        // Only the five listed speeds are named and other values are dropped; an empty result
        // reports "normal".
        if (recordInfo.speedSet.isNotEmpty()) {
            for (speed in recordInfo.speedSet) {
                when (speed) {
                    0.25f -> speedSet.add("super_slow")
                    0.5f -> speedSet.add("slow")
                    1f -> speedSet.add("normal")
                    2f -> speedSet.add("fast")
                    4f -> speedSet.add("flash")
                }
            }
        }
        val speedSetResult = if (speedSet.isNotEmpty()) {
            speedSet.joinToString("#")
        } else {
            "normal"
        }
        val resultSet = ArrayList<String>()
        // Ids 0, 1 and 2 map to "0", "3" and "6", other ids are skipped, and "0" is put first when
        // it is missing. Ids [1, 2] give "0#3#6", ids [5] give "0", and no ids also give "0".
        if (recordInfo.selectedFaceIds.isNotEmpty()) {
            for (id in recordInfo.selectedFaceIds) {
                when (id) {
                    0 -> resultSet.add("0") // none
                    1 -> resultSet.add("3")
                    2 -> resultSet.add("6")
                }
            }
            //默认给"none"这个选项
            if (resultSet.firstOrNull() != "0") {
                resultSet.add(0, "0")
            }
        }
        val result1 = if (resultSet.isNotEmpty()) {
            resultSet.joinToString("#")
        } else {
            "0"
        }
        // key16 holds the elapsed export time in milliseconds, because onExposeEvent has already
        // subtracted the start time.
        val dataMap = hashMapOf(
                Pair("key1", result),
                Pair("key2", effectClicks),
                Pair("key3", effectTypes),
                Pair("key4", categoryId),
                Pair("key5", speedSetResult),
                Pair("key6", result1),
                Pair("key7", duration.toString()),
                Pair("key8", ratio),
                Pair("key9", musicType),
                Pair("key10", musicSource),
                Pair("key11", effectId),
                Pair("key12", effectTemplate),
                Pair("key13", templateId),
                Pair("key14", ""),
                Pair("key15", recordInfo.extraTag),
                Pair("key16", recordInfo.timestampMs.toString()),
                Pair("key17", ExposeConfig.getSourceFrom())
        )
        MLog.info(TAG, "Hiido 14101-0012 %s", dataMap.toString())
        Log.i("VideoEditViewModel", "camer ${recordInfo.subCategoryId}")
        HiidoReporter.reportMapEvent("14101", "0012", dataMap)
        // After the report, stores the face keys joined with # on ExposeConfig.
        ExposeConfig.setStickers(recordInfo.faceKeys
            .joinToString("#"))
    }

    private var publishText = ""

    companion object {
        private const val TAG = "VideoEditViewModel"
        private const val EXPORT_START = 3
        private const val EXPORT_FAIL = 1
        private const val EXPORT_SUCCESS = 2
    }

    /**
     * Parses the asset JSON into a mutable list of EntranceItem with Gson; the TypeToken keeps the
     * generic element type.
     */
    object EntranceParser : io.reactivex.functions.Function<String,
            MutableList<EntranceItem>> {
        override fun apply(t: String): MutableList<EntranceItem> {
            val type = object : TypeToken<MutableList<EntranceItem>>() {}.type
            val entranceItems =
                Gson().fromJson<MutableList<EntranceItem>>(t,
                                                           type)
            MLog.info(TAG, "entranceItems:$entranceItems")
            return entranceItems
        }
    }

    /**
     * Returns the list unchanged, so flatMapIterable emits its items one at a time.
     */
    object EntranceListIdentity : io.reactivex.functions.Function<MutableList<EntranceItem>,
            MutableList<EntranceItem>> {
        override fun apply(t: MutableList<EntranceItem>): MutableList<EntranceItem> {
            return t
        }
    }

    /**
     * Sorts ascending by order: orders 3 and 1 give 2, so the item with order 1 comes first.
     */
    object EntranceOrderComparator : Comparator<EntranceItem> {
        override fun compare(o1: EntranceItem, o2: EntranceItem): Int {
            return o1.order - o2.order
        }
    }

    object DefaultIconConsumer : Consumer<EntranceItem> {
        override fun accept(t: EntranceItem) {
            t.setDefaultIconRes()
        }
    }

    /**
     * Rewrites uedUrl only when it contains "govo". In a test environment "govo" becomes
     * "govotest". When the use_govo_server pref is false, every "govo" becomes "iovo", so a test
     * environment with the pref off turns "govo" into "iovotest".
     */
    object GovoUrlConsumer : Consumer<EntranceItem> {
        override fun accept(t: EntranceItem) {
            if (!t.uedUrl.contains("govo")) {
                return;
            }
            if (EnvUriSetting.isTest()) {
                // adjust test environment
                t.uedUrl = t.uedUrl.replace("govo", "govotest");
            }

            val useGovo = CommonPref.instance().getBoolean("use_govo_server", true)
            if (!useGovo) {
                t.uedUrl = t.uedUrl.replace("govo", "iovo")
            }
        }
    }

    object EntranceLoadErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            MLog.error(TAG, "Load Entrance Data Failed!", t)
        }
    }

    /**
     * Compares file names as strings, so 10.jpg comes before 2.jpg; a null on either side counts
     * as equal.
     */
    object FileNameComparator : Comparator<File> {
        override fun compare(left: File?, right: File?): Int =
            if (left != null && right != null) left.name.compareTo(right.name) else 0
    }

    /**
     * Delivers with postValue, so it can run on any thread.
     */
    class CacheLoadConsumer(private val viewModel: VideoEditViewModel) : Consumer<ArrayList<EntranceItem>> {
        override fun accept(t: ArrayList<EntranceItem>) {
            viewModel.entranceItemsLiveData.postValue(t)
            MLog.info(
                TAG,
                "Load Cache Entrance Data Success: %s",
                t.size
            )
        }
    }

    object CacheLoadErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            MLog.error(TAG, "Load Cache Entrance Data Failed!", t)
        }
    }

    /**
     * Appends the EntranceItems cached in DataCenter, sorted by order, to the end of the given
     * list; nothing is added when the cache is empty.
     */
    object CachedEntranceMerger : Consumer<ArrayList<EntranceItem>> {
        override fun accept(t: ArrayList<EntranceItem>) {
            val entranceItems = 
                DataCenter.getInstance()
                .getAll(EntranceItem::class.java, true)
            if (!FP.empty(entranceItems)) {
                val cachedItems = ArrayList(entranceItems.values)
                cachedItems.sortWith(CachedEntranceOrderComparator)
                t.addAll(cachedItems)
            }
        }

        object CachedEntranceOrderComparator : Comparator<EntranceItem> {
            override fun compare(o1: EntranceItem, o2: EntranceItem): Int {
                return o1.order - o2.order
            }
        }
    }

    /**
     * Appends the default music entry at the end of the list.
     */
    object DefaultMusicConsumer : Consumer<ArrayList<EntranceItem>> {
        override fun accept(t: ArrayList<EntranceItem>) {
            t.add(EntranceItem.createDefaultMusicItem());
        }
    }

    object CopySuccessConsumer : Consumer<Boolean> {
        override fun accept(t: Boolean) {
            MLog.info(TAG, "Copy Video File Success!")
        }
    }

    object CopyFailureConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            MLog.warn(TAG, "Copy Video File Failed!", t)
        }
    }

    object ExportStartConsumer : Consumer<String> {
        override fun accept(t: String) {
            MLog.info(TAG, "Export Start!")
        }
    }

    object ExportErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            MLog.warn(TAG, "Export Failed", t)
        }
    }

    /**
     * Writes the results of getLatitudeE6 and getLongitudeE6 as strings onto the given video;
     * nothing is persisted here.
     */
    class LocationConsumer(private val video: LocalVideo) : Consumer<Location> {
        override fun accept(t: Location) {
            video.locationLatitude = LocationHelper.getLatitudeE6(t).toString()
            video.locationLongitude = LocationHelper.getLongitudeE6(t).toString()
        }
    }

    object LocationErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            KLog.error(
                TAG, "requestLocation error, cause=${t.cause}, message=${t.message}"
            )
        }
    }

    /**
     * Keeps only regular files with a non-zero length, so empty cover files and folders are never
     * sampled.
     */
    object NonEmptyFileFilter : FileFilter {
        override fun accept(pathname: File): Boolean = pathname.isFile && pathname.length() > 0
    }
}
