/*
 * Exports a watermarked copy of a video through the watermark service and fetches a short share
 * link, delivering each result as a one-time event. The first exportWatermarkedVideo call looks up
 * the service, initialises it with the file and registers exportListener; later calls reuse that
 * service and its file. exportListener turns service callbacks into LoadStatus events, and
 * onCleared cancels any export and removes the listener.
 */
package com.ai.fly.biz.material.edit

import android.app.Application
import com.ai.fly.R
import com.ai.fly.common.mvvm.LoadStatus
import com.ai.fly.common.mvvm.SingleLiveEvent
import com.ai.fly.login.LoginService
import com.ai.fly.video.ShortLinkService
import com.ai.fly.video.bean.scheme.ShortLinkResponse
import com.bi.baseapi.service.watermark.IVideoWatermarkService
import com.dralavo.arch.ComponentRegistry
import com.dralavo.arch.viewmodel.CancelableAppViewModel
import com.dralavo.arch.viewmodel.Result
import com.dralavo.arch.viewmodel.ViewModelCallback
import tv.athena.core.axis.ServiceAxis
import java.io.File

/**
 * 1.导出带水印的视频
 * 2.获取短链接
 */
class WatermarkExportViewModel(val mApplication: Application) : CancelableAppViewModel(mApplication) {

    /**
     * 导出加水印视频的状态
     */
    private val loadStatusData = SingleLiveEvent<LoadStatus>()
    /**
     * 短链接获取结果
     */
    private val exportResultData = SingleLiveEvent<ShortLinkResponse.ShortLinkData>()
    /**
     * 带水印视频进度和结果监听
     */
    private val exportListener = object : IVideoWatermarkService.ExportListener {
        override fun onError(tr: Throwable) {
            loadStatusData.setEvent(LoadStatus.failed(mApplication.getString(R.string.share_error)))
        }

        // Success is posted only when the returned file is the same object as the service's
        // insMarkedVideoFile; this is an identity check, not a path comparison.
        override fun onSuccess(file: File) {
            watermarkService?.let {
                if (it.insMarkedVideoFile === file) {
                    loadStatusData.setEvent(LoadStatus.success("" + file.absolutePath))
                }
            }
        }

        // The progress value is not used, so every progress call posts the same loading event.
        override fun onProgress(progress: Int) {
            loadStatusData.setEvent(LoadStatus(LoadStatus.Status.LOADING, mApplication.getString(R.string.str_loading)))
        }
    }

    /**
     * Null until the first export.
     */
    private var watermarkService: IVideoWatermarkService? = null

    fun getLoadStatusData() = loadStatusData

    fun getExportResultData() = exportResultData

    override fun onCleared() {
        super.onCleared()
        // The export is cancelled before the listener is removed.
        cancelExport()
        watermarkService?.removeListener(exportListener)
    }

    fun exportWatermarkedVideo(filePath: String) {
        // Once the service exists, a later call with a different filePath still exports the file
        // passed to the first init.
        var service = watermarkService
        if (service == null) {
            service = ServiceAxis.AxisServices.getService(IVideoWatermarkService::class.java)
            watermarkService = service
            service!!.init(null, File(filePath), 0)
            service.addListener(exportListener)
        }
        // The uid stays empty unless the login uid is positive.
        var uid = ""
        if (ComponentRegistry.getComponent(LoginService::class.java).getUid() > 0) {
            uid = ComponentRegistry.getComponent(LoginService::class.java).getUid().toString()
        }
        service.exportInsMarkedVideo(uid)
    }

    fun fetchShortLink(type: Int, shareUrl: String?) {
        enqueue(ComponentRegistry.getComponent(ShortLinkService::class.java).getShortLink(type, shareUrl),
                object : ViewModelCallback<ShortLinkResponse> {
                    override fun onCallback(result: Result<ShortLinkResponse>?) {
                        // When the request fails or has no data, an empty ShortLinkData is posted
                        // instead, so observers always get an event.
                        result?.value?.data?.let {
                            exportResultData.setEvent(it)
                            return
                        }
                        exportResultData.setEvent(ShortLinkResponse.ShortLinkData())
                    }
                })
    }

    fun cancelExport() {
        // Does nothing if no export was ever started.
        watermarkService?.cancel()
    }
}
