/*
 * Backs the local video edit screen. It keeps a per-material share lock in preferences, sends
 * make, detail and download reports through the material edit service, and records export
 * statistics. It also hashes the cached resource folder and runs one resource download at a time,
 * publishing its progress through a single LiveData. The lock lives in the locked field:
 * checkUnlockAsync and unlockShareAsync change it on an io thread, and isShareUnlockRequired reads
 * it. downloadAndUnzipRes and cancelDownload share the load status and the stored download handle,
 * and onLocalVideoExportSuccess chains the report calls before calling the export hooks.
 */
package com.ai.fly.biz.material.edit

import android.app.Application
import android.content.pm.PackageManager
import android.os.SystemClock
import androidx.lifecycle.MutableLiveData
import com.ai.fly.base.bean.RestResponse
import com.ai.fly.biz.material.TypedDownloadListener
import com.ai.fly.biz.material.edit.localvideoedit.VideoEditHelper
import com.ai.fly.common.mvvm.LoadStatus
import com.ai.fly.material.edit.MaterialEditService
import com.bi.basesdk.pojo.MaterialItem
import com.bi.utils.DeviceUtils2
import com.dralavo.arch.ComponentRegistry
import com.dralavo.arch.viewmodel.Cancelable
import com.dralavo.arch.viewmodel.CancelableAppViewModel
import com.dralavo.arch.viewmodel.Result
import com.dralavo.arch.viewmodel.ViewModelCallback
import com.dralavo.commonutil.util.AppCacheFileUtil
import com.dralavo.commonutil.util.PreferenceUtils
import com.dralavo.commonutil.util.statistics.StatisticsManager
import com.dralavo.storage.downloader.RequestResult
import com.yy.bi.videoeditor.VELog
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.util.HashMap

/**
 * 处理本地视频编辑相关的数据
 */
class LocalVideoEditViewModel(application: Application) : CancelableAppViewModel(application) {
    private val logTag = "MaterialLocalVideoEdit"
    private val loadStatus = MutableLiveData<LoadStatus>()
    /**
     * Looked up from ComponentRegistry on first use, so every report call after that goes through
     * the same instance.
     */
    val service: MaterialEditService by lazy { ComponentRegistry.getComponent(MaterialEditService::class.java) }

    /**
     * Replaced by each download that starts; cancelDownload cancels whichever handle was stored
     * last.
     */
    private var downloadCancelable: Cancelable? = null //下载资源的异步句柄

    fun getLoadStatus() = loadStatus

    /**
     * 检查解锁状态
     */
    fun checkUnlockAsync(materialItem: MaterialItem) {
        // refreshLockState runs on an io thread, and any error is turned into Unit by
        // IgnoreErrorHandler, so a failed preference read leaves locked as it was.
        io.reactivex.Observable.fromCallable { refreshLockState(materialItem) }.subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .onErrorReturn(IgnoreErrorHandler).subscribe()
    }

    /**
     * Starts false and changes only through refreshLockState or unlockShareAsync, both of which
     * run on io threads.
     */
    private var locked = false

    private fun refreshLockState(item: MaterialItem) {
        // Only a bi_required value of 2 touches the lock; for other values locked keeps whatever
        // an earlier call left in it.
        if (item.bi_required == 2) {
            // A material counts as locked until its id-keyed preference has been saved as true;
            // the default false means a never-shared material is locked.
            locked = !PreferenceUtils.getBoolean("material_share_unlock3_" + item.bi_id, false)
        }
    }

    val isShareUnlockRequired: Boolean
        get() {
            // getPackageInfo throws NameNotFoundException when the package is not installed, and
            // that case is mapped to null here.
            val packageInfo = try {
                ComponentRegistry.getApplication<Application>().packageManager.getPackageInfo("com.whatsapp", 0)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                null
            }
            // Without that package the share unlock is never required, whatever locked holds.
            if (packageInfo == null) {
                return false
            }
            return locked
        }


    fun unlockShareAsync(materialItem: MaterialItem) {
        io.reactivex.Observable.fromCallable {
            // The in-memory flag is cleared before the write, so a failed write still unlocks for
            // this view model but not for a later refreshLockState of the same id.
            locked = false
            PreferenceUtils.putBoolean("material_share_unlock3_" + materialItem.bi_id, true)
        }.subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .onErrorReturn(IgnoreSaveErrorHandler).subscribe()

    }

    /**
     * Maps any error to Unit so the stream ends normally instead of handing the error to
     * subscribe(), which has no error handler.
     */
    private object IgnoreErrorHandler : Function<Throwable, Unit> {
        @Throws(Exception::class)
        override fun apply(error: Throwable) {
            ignoreError(error)
        }

        private fun ignoreError(error: Throwable) {
            // Empty
        }
    }

    /**
     * Plays the same role for the unlock save stream in unlockShareAsync.
     */
    private object IgnoreSaveErrorHandler : Function<Throwable, Unit> {
        @Throws(Exception::class)
        override fun apply(error: Throwable) {
            ignoreError(error)
        }

        private fun ignoreError(error: Throwable) {}
    }

    /****************************************************************
     * 服务接口
     */

    /**
     * 上报合成的资源的日志
     */
    fun reportMakeMaterialLog(materialId: String) {
        // Sends the flag argument 0, while reportMakeMaterialLogByFlag sends 1 or 2; a failure is
        // only printed.
        enqueue(service.reportMakeMaterialLog(materialId, 0), ReportMakeLogCallback)
    }

    private object ReportMakeLogCallback : ViewModelCallback<RestResponse<Void>?> {
        override fun onCallback(result: Result<RestResponse<Void>?>?) {
            result?.error?.printStackTrace()
        }
    }

    private object ReportMakeLogFlagCallback : ViewModelCallback<RestResponse<Void>?> {
        override fun onCallback(result: Result<RestResponse<Void>?>?) {
            result?.error?.printStackTrace()
        }
    }

    fun reportMakeMaterialLogByFlag(materialId: String, flag: Boolean) {
        // true is sent as 1 and false as 2.
        enqueue(service.reportMakeMaterialLog(materialId, if (flag) 1 else 2), ReportMakeLogFlagCallback)
    }

    /**
     * 素材处理详情, 开始处理
     */
    fun reportMaterialMakeDetailStart(materialId: String, inputDuration: Int) {
        // The third argument is 0 here and 1 in reportMaterialMakeDetailEnd; the callback prints
        // any error and logs the response.
        enqueue(service.reportMaterialMakeDetail(materialId, inputDuration, 0),
                object : ViewModelCallback<RestResponse<Void>?> {
                    override fun onCallback(result: Result<RestResponse<Void>?>?) {
                        result?.error?.printStackTrace()
                        VELog.info(logTag, "reportMaterialMakeDetail${result?.value?.toString()}")
                    }
                })
    }

    /**
     * 素材处理详情, 结束处理
     */
    fun reportMaterialMakeDetailEnd(materialId: String, inputDuration: Int) {
        enqueue(service.reportMaterialMakeDetail(materialId, inputDuration, 1),
                object : ViewModelCallback<RestResponse<Void>?> {
                    override fun onCallback(result: Result<RestResponse<Void>?>?) {
                        result?.error?.printStackTrace()
                        VELog.info(logTag, "reportMaterialMakeDetail${result?.value?.toString()}")
                    }
                })
    }

    /**
     * 上报下载资源的日志
     */
    fun reportSourceDownload(bi_id: String, resType: Int, downSuccess: Int, url: String) {
        enqueue(service.reportSourceDownload(bi_id, resType, downSuccess, url),
                object : ViewModelCallback<RestResponse<Void>?> {
                    override fun onCallback(result: Result<RestResponse<Void>?>?) {
                        result?.error?.printStackTrace()
                        VELog.info(logTag, "reportSourceDownload${result?.value?.toString()}")
                    }
                })
    }

    /**
     * 本地视频导入导出成功
     * 上报素材 & 以下的 打点
     */
    fun onLocalVideoExportSuccess(startTime: Long, materialId: String?) {
        materialId?.let {
            // startTime must come from SystemClock.elapsedRealtime, because the difference is only
            // meaningful on the same clock.
            val duration = SystemClock.elapsedRealtime() - startTime
            val map = HashMap<String, String>()
            map["material_id"] = it
            map["device_model"] = DeviceUtils2.getPhoneModel()
            // Whole seconds, truncated: 4500 ms becomes "4", and the same value is passed to
            // reportMaterialMakeDetailEnd.
            map["spend_time"] = (duration / 1000).toString()
            StatisticsManager.getInstance().onEvent("MaterialLocalVideoExportSpendTime", "content", map)

            reportMakeMaterialLogByFlag(it, true)
            reportMaterialMakeDetailEnd(it, (duration / 1000).toInt())
            StatisticsManager.getInstance().onEvent("MaterialLocalVideoSaveSuccess", it)
            // The hooks run after the reports are queued, with onExportFinished always called
            // before onExportCompleted.
            onExportFinished()
            onExportCompleted()
        }
    }

    /**
     * 本地视频的导入导出失败
     */
    fun onLocalVideoSaveFailed(materialId: String?) {
        // A null id reports nothing.
        materialId?.let {
            reportMakeMaterialLogByFlag(it, false)
            StatisticsManager.getInstance().onEvent("MaterialLocalVideoSaveFailed", it)
        }
    }

    /**
     * 计算资源的hashCode
     */
    fun computeResourceHash(): Long {
        val sourceDir = AppCacheFileUtil.getCacheFileByName("localVideoEdit")
        var sum: Long = 0
        // Returns 0 when the folder is missing, is a plain file, cannot be listed or is empty.
        if (sourceDir != null && sourceDir.exists()) {
            if (!sourceDir.isFile) {
                val files = sourceDir.listFiles()
                if (files == null || files.isEmpty()) {
                    return 0
                }
                for (file in files) {
                    // Adds, for each file, the name hashCode ANDed with the length cut to Int; a
                    // hash of 12 (1100) and a length of 10 (1010) adds 8 (1000). Because the parts
                    // are summed, file order does not change the result.
                    sum += file.name.hashCode().and(file.length().toInt())
                }
                VELog.info(logTag, "Resource %s HashCode: %d", sourceDir.name, sum)
                return sum
            }
        }
        return 0
    }

    /**
     * 下载资源并解压
     */
    fun downloadAndUnzipRes(index: Int, count: Int,
                            resUrl: String?, destDir: String?, zipName: String?) {
        // Refuses to start while a download is in START or LOADING, so only one download runs at a
        // time. A null status, or a finished or cancelled one, lets a new download start.
        if (loadStatus.value != null) {
            if (loadStatus.value?.status == LoadStatus.Status.LOADING
                    || loadStatus.value?.status == LoadStatus.Status.START) {
                return  // Give up
            }
        }

        val startTime = SystemClock.elapsedRealtime()
        // The extra array holds elapsed seconds, index and count; the success and error results
        // reuse this layout with the real elapsed time. Setting value directly means this method
        // must be called on the main thread.
        loadStatus.value = LoadStatus(LoadStatus.Status.START, "", arrayOf<Any>(0, index, count))
        // The handle returned by enqueue is kept so cancelDownload can stop this download.
        downloadCancelable = enqueue(VideoEditHelper.downloadFont(resUrl, destDir, zipName, object : TypedDownloadListener<RequestResult<*>>() {
            override fun onLoading(resInfo: Any?, current: RequestResult<*>?) {
                current?.let {
                    // Progress is a fraction of the total: 250 of 1000 gives 0.25.
                    loadStatus.value = LoadStatus.loading(current.progress.toFloat() / current.total.toFloat())
                }
            }
        })) { result: Result<Array<Any>> ->
            val time = (SystemClock.elapsedRealtime() - startTime) / 1000
            if (result.error != null) {
                loadStatus.value = LoadStatus.errorWithExtra(result.error, arrayOf<Any>(time, index, count))
            } else {
                loadStatus.value = LoadStatus.successWithExtra("downloadResAndUnZip success", arrayOf<Any>(time, index, count))
            }
        }
    }

    /**
     * 取消下载
     */
    fun cancelDownload() {
        // The status is set before cancelling, so observers see the cancel at once and a new
        // download is no longer blocked.
        loadStatus.value = LoadStatus.CANCEL_STATUS
        downloadCancelable?.cancel()
    }

    open fun onStart() {}
    open fun onStop() {}
    open fun onPause() {}
    /**
     * Empty hooks; onLocalVideoExportSuccess calls these last two in this order.
     */
    open fun onExportFinished() {}
    open fun onExportCompleted() {}

    fun onDestroyView() {
    }

    fun onClear() {
    }

}
