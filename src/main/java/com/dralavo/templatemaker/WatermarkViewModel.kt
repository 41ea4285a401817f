/*
 * Exports a watermarked video for sharing and reports progress, failure and the finished path
 * through a single-event LiveData. exportVideo sets up the watermark service once and starts an
 * export under the current user id. The listener turns service callbacks into LoadStatus values.
 * Clearing the view model cancels any export and detaches the listener.
 */
package com.dralavo.templatemaker

import android.app.Application
import com.ai.fly.common.mvvm.LoadStatus
import com.ai.fly.common.mvvm.SingleLiveEvent
import com.ai.fly.login.LoginService
import com.bi.baseapi.service.watermark.IVideoWatermarkService
import com.dralavo.arch.ComponentRegistry
import com.dralavo.arch.viewmodel.CancelableAppViewModel
import java.io.File
import tv.athena.core.axis.ServiceAxis

class WatermarkViewModel(val mApplication: Application) : CancelableAppViewModel(mApplication) {

    private var watermarkService: IVideoWatermarkService? = null

    private val loadStatusLiveData = SingleLiveEvent<LoadStatus>()

    val loadStatus: SingleLiveEvent<LoadStatus>
        get() {
            return loadStatusLiveData
        }

    private val exportListener = object : IVideoWatermarkService.ExportListener {
        override fun onError(tr: Throwable) {
            loadStatusLiveData.setValue(LoadStatus.failed(mApplication.getString(R.string.share_error)))
        }

        override fun onSuccess(file: File) {
            // Success is posted only when the finished file is the very same object the service
            // reports as its marked file.
            if (watermarkService?.getInsMarkedVideoFile() === file) {
                loadStatusLiveData.setValue(LoadStatus.success(file.absolutePath))
            }
        }

        override fun onProgress(progress: Int) {
            // The progress number is not passed on; each callback posts the same loading message
            // with status 1.
            loadStatusLiveData.setValue(LoadStatus(1, mApplication.getString(R.string.str_loading)))
        }
    }

    override fun onCleared() {
        super.onCleared()
        cancelExport()
        watermarkService?.removeListener(exportListener)
    }

    /**
     * The service is set up only on the first call, so it keeps the file path given then.
     */
    fun exportVideo(filePath: String) {
        if (watermarkService == null) {
            watermarkService = ServiceAxis.AxisServices.getService(IVideoWatermarkService::class.java)
            watermarkService!!.init(null, File(filePath), 0)
            watermarkService!!.addListener(exportListener)
        }

        val uid: String =
            if (ComponentRegistry.getComponent(LoginService::class.java).getUid() > 0L) {
                ComponentRegistry.getComponent(LoginService::class.java).getUid().toString()
            } else {
                ""
            }
        watermarkService!!.exportInsMarkedVideo(uid)
    }

    fun cancelExport() {
        watermarkService?.cancel()
    }
}
