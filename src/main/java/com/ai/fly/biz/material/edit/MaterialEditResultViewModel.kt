package com.ai.fly.biz.material.edit

import android.app.Application
import androidx.lifecycle.LiveData
import com.ai.fly.R
import com.ai.fly.base.wup.VF.PostMomentRsp
import com.ai.fly.common.mvvm.LoadStatus
import com.ai.fly.common.mvvm.SingleLiveEvent
import com.ai.fly.login.LoginService
import com.ai.fly.material.edit.MaterialEditService
import com.ai.fly.settings.FeedbackService
import com.ai.fly.utils.VideoMetadataHelper
import com.ai.fly.video.VideoService
import com.ai.fly.video.bean.EditTemplate
import com.bi.utils.DeviceUtils2
import com.crashlytics.android.Crashlytics
import com.dralavo.arch.ComponentRegistry
import com.dralavo.arch.viewmodel.Cancelable
import com.dralavo.arch.viewmodel.CancelableAppViewModel
import com.dralavo.arch.viewmodel.Result
import com.dralavo.arch.viewmodel.ViewModelCallback
import com.dralavo.commonutil.util.statistics.StatisticsManager
import com.dralavo.log.Logs
import com.dralavo.net.wup.converter.ResponseWrapper
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * The result screen's post of the made video as a moment (upload of the video and its cover,
 * then the post), and its share and post reports.
 */
class MaterialEditResultViewModel(application: Application) : CancelableAppViewModel(application) {

    private val loadStatusData = SingleLiveEvent<LoadStatus>()
    val loadStatus: LiveData<LoadStatus>
        get() = loadStatusData

    private var postCancelable: Cancelable? = null

    val isLoggedIn: Boolean
        get() = ComponentRegistry.getComponent(LoginService::class.java).isLogin

    /** True once this result has been posted: it is not posted twice. */
    val isInitial: Boolean
        get() = loadStatusData.value?.status == LoadStatus.Status.SUCCESS

    fun postVideo(template: EditTemplate) {
        if (loadStatusData.value?.status == LoadStatus.Status.START || loadStatusData.value?.status == LoadStatus.Status.LOADING) {
            return
        }
        loadStatusData.value = LoadStatus.START_STATUS
        val videoService = ComponentRegistry.getComponent(VideoService::class.java)
        postCancelable = enqueue(videoService.postMoment(template, Consumer<Float> {
            loadStatusData.postValue(LoadStatus.loading(it))
        }), object : ViewModelCallback<ResponseWrapper<PostMomentRsp>> {
            override fun onCallback(e: Result<ResponseWrapper<PostMomentRsp>>) {
                when {
                    e.error != null -> {
                        Logs.tag("MaterialEditResultViewModel").e(e.error, "postMoment")
                        loadStatusData.value = LoadStatus.error(Exception(getApplication<Application>().getString(R.string.material_video_post_fail), e.error))
                    }
                    e.value == null || e.value.code < 0 -> loadStatusData.value = LoadStatus.error(Exception("postMoment failed: " + e.value?.code))
                    else -> loadStatusData.value = LoadStatus.SUCCESS_STATUS
                }
            }
        })
    }

    fun cancelPost() {
        postCancelable?.apply {
            if (!isCanceled) {
                cancel()
            }
        }
        loadStatusData.value = LoadStatus.CANCEL_STATUS
    }

    fun reportShareMaterial(biId: String, platform: String) {
        enqueue(ComponentRegistry.getComponent(MaterialEditService::class.java).reportShareMaterialLog(biId, platform), null)
    }

    /** Time is reported in whole seconds; a cancelled post passes -1. */
    fun reportPostStatus(postKey: String, materialId: String?, elapsedMills: Long) {
        if (materialId == null) return
        val extraMap = HashMap<String, String>()
        extraMap["material_id"] = materialId
        extraMap["device_model"] = DeviceUtils2.getPhoneModel()
        extraMap["spend_time"] = (if (elapsedMills < 0) -1L else elapsedMills / 1000).toString()
        StatisticsManager.getInstance().onEvent(postKey, "postStatus", extraMap)
    }

    /** Sends the failed post's time and video size as app-error feedback. */
    fun reportVideoResult(videoPath: String, materialId: String?, elapsedMills: Long, error: Throwable?) {
        Observable.fromCallable { VideoMetadataHelper.readVideoInfo(videoPath) ?: throw Exception("videoMediaInfo is null") }
            .subscribeOn(Schedulers.io())
            .subscribe({ info ->
                val extraMap = HashMap<String, String>()
                extraMap["spend_time"] = (elapsedMills / 1000).toString()
                extraMap["video_size"] = (info.size / 1024).toString()
                ComponentRegistry.getComponent(FeedbackService::class.java).feedbackAppError(extraMap, 1, materialId)
                error?.also(Crashlytics::logException)
            }, { e ->
                Logs.tag("MaterialEditResultViewModel").e(e, "readVideoInfo")
                val extraMap = HashMap<String, String>()
                extraMap["spend_time"] = (elapsedMills / 1000).toString()
                ComponentRegistry.getComponent(FeedbackService::class.java).feedbackAppError(extraMap, 1, materialId)
                error?.also(Crashlytics::logException)
            })
    }
}
