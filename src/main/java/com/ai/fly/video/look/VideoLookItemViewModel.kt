/*
 * Backs one moment page: it asks the status service about a moment, uploads an edited template as
 * a new moment, and sends post statistics and failure feedback. postVideo moves loadStatusLiveData
 * from START through LOADING progress values to SUCCESS or an error. isPosting, isLoaded and
 * cancelPost read the status and the handle that postVideo leaves behind. checkMomentStatus
 * publishes its Boolean through loginLiveData. reportPostStatus and reportPostError only send
 * reports and change no state.
 */
package com.ai.fly.video.look

import android.annotation.SuppressLint
import android.app.Application
import com.ai.fly.base.wup.VF.MomentWrap
import com.ai.fly.base.wup.VF.PostMomentRsp
import com.ai.fly.common.mvvm.LoadStatus
import com.ai.fly.common.mvvm.SingleLiveEvent
import com.ai.fly.login.LoginService
import com.ai.fly.settings.FeedbackService
import com.ai.fly.utils.VideoMediaInfo
import com.ai.fly.utils.VideoMetadataHelper
import com.ai.fly.video.R
import com.ai.fly.video.StatusVideoService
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
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.util.HashMap

class VideoLookItemViewModel(context: Application) : CancelableAppViewModel(context) {

    companion object {

        /**
         * Used where a request must be enqueued but its result is not needed, as in
         * queryMomentStatus.
         */
        @Suppress("UNUSED_ANONYMOUS_PARAMETER")
        private object NoOpBooleanCallback : ViewModelCallback<Boolean> {
            override fun onCallback(e: Result<Boolean>) {
            }
        }

        /**
         * Ignores the emitted string and reads metadata from the path it was built with. A null
         * read throws, so the stream ends in the error consumer, which sends the feedback without
         * the size.
         */
        private class VideoMediaInfoFunction(
            private val videoPath: String
        ) : Function<String, VideoMediaInfo> {
            /**
             * The input string is unused because the path is captured at construction;
             * reportPostError passes the same path both ways.
             */
            override fun apply(it: String): VideoMediaInfo =
                VideoMetadataHelper
                        .readVideoInfo(videoPath) ?: throw Exception("videoMediaInfo is null")
        }

        /**
         * Success consumer of reportPostError, run on the io scheduler once metadata was read.
         */
        private class FeedbackErrorConsumer(
            private val elapsedMills: Long,
            private val materialId: String?,
            private val error: Throwable?
        ) : Consumer<VideoMediaInfo> {
            override fun accept(t: VideoMediaInfo) {
                val extraMap = HashMap<String, String>().apply {
                    // Integer division gives whole seconds, so 4999 ms becomes "4".
                    put("spend_time", (elapsedMills / 1000).toString())
                    // Size in whole KiB, so 2048000 bytes becomes "2000".
                    put("video_size", (t.size / 1024).toString())
                }
                ComponentRegistry.getComponent(FeedbackService::class.java).feedbackAppError(extraMap, 1, materialId);

                // The original post error, if any, is logged as well as the feedback being sent.
                error?.also(Crashlytics::logException)
            }
        }
    }

    /**
     * Handle of the latest postVideo request, kept only so that cancelPost can stop it; it is null
     * until the first post.
     */
    private var postCancelable: Cancelable? = null
    private val application: Application = context

    val appContext: Application
        get() {
            return application
        }

    /**
     * Carries the result of checkMomentStatus to observers.
     */
    val loginLiveData = SingleLiveEvent<Boolean>()
    private val videoService: VideoService

    private val loginService: LoginService = ComponentRegistry.getComponent(LoginService::class.java)

    private val statusVideoService = ComponentRegistry.getComponent(StatusVideoService::class.java)

    val isLoggedIn: Boolean
        get() {
            return loginService.isLogin
        }

    /**
     * Shared post state: postVideo writes it, and isPosting and isLoaded read it.
     */
    val loadStatusLiveData = SingleLiveEvent<LoadStatus>()

    init {
        videoService = ComponentRegistry.getComponent(VideoService::class.java)
    }

    /**
     * When loginLiveData.value already returns true, the downloadVideo request is skipped. A null
     * wrap also sends no request.
     */
    fun checkMomentStatus(wrap: MomentWrap?) {
        // A true result is treated as final, so setting it again only re-delivers true to
        // observers without a new request.
        if (loginLiveData.value == true) {
            loginLiveData.value = true
            return
        }

        wrap?.apply {
            // An error or a false result yields false, and an error is logged.
            enqueue(statusVideoService.downloadVideo(lMomId), object : ViewModelCallback<Boolean> {
                override fun onCallback(result: Result<Boolean>) {
                    if (result.error != null) {
                        loginLiveData.value = false
                        Logs.error(result.error)
                    } else {
                        loginLiveData.value = result.value == true
                    }
                }
            })
        }
    }


    /**
     * postValue is used throughout, so progress and results may arrive on any thread.
     */
    fun postVideo(videoPostParams: EditTemplate) {
        if (isPosting) {
            // A second call while a post is loading re-emits the current status instead of
            // starting another upload.
            loadStatusLiveData.postValue(loadStatusLiveData.value)
            return
        }

        loadStatusLiveData.postValue(LoadStatus.START_STATUS)
        postCancelable = enqueue(videoService.postMoment(videoPostParams, object : Consumer<Float?> {
            override fun accept(onProgress: Float?) {
                // Null progress values are dropped, so they never overwrite the last known
                // progress.
                onProgress?.also {
                    loadStatusLiveData.postValue(LoadStatus.loading(it))
                }
            }
        }), object : ViewModelCallback<ResponseWrapper<PostMomentRsp>> {
            override fun onCallback(e: Result<ResponseWrapper<PostMomentRsp>>) {
                // Resolved on every callback but only used to wrap a transport error.
                val error = appContext.getString(R.string.post_video_failed)
                // Branch order matters: an error wins over a value, and a null value is reported
                // before its code is read.
                when {
                    e.error != null    -> {
                        loadStatusLiveData.postValue(LoadStatus.error(Exception(error, e.error)))
                        Logs.tag("VideoLookItemViewModel").e(e.error, "postMoment")
                    }
                    e.value == null    -> {
                        val exception = Exception("PostMomentRsp is null")
                        Logs.tag("VideoLookItemViewModel").e(exception, "postMoment")
                        loadStatusLiveData.postValue(LoadStatus.error(exception))
                    }
                    (e.value?.code ?: -1) < 0 -> {
                        val msg = e.value?.data?.sMsg ?: appContext.getString(R.string.post_video_failed_no_login)
                        loadStatusLiveData.postValue(LoadStatus.error(Exception(msg)))
                    }
                    else               -> {
                        Logs.tag("VideoLookItemViewModel").d(e.value!!.data.toString())
                        loadStatusLiveData.postValue(LoadStatus.SUCCESS_STATUS)
                    }
                }

            }
        })
    }

    /**
     * A null status gives false, as does START, so only a status that carries progress counts as
     * posting.
     */
    val isPosting: Boolean
        get() = loadStatusLiveData.value?.run { status == LoadStatus.Status.LOADING } ?: false

    val isLoaded: Boolean
        get() = loadStatusLiveData.value?.run { status == LoadStatus.Status.SUCCESS } ?: false

    /**
     * Does nothing when no post was made or the last one is already canceled.
     */
    fun cancelPost() {
        postCancelable?.apply {
            if (!isCanceled) {
                cancel()
            }
        }
    }

    fun reportPostStatus(postKey: String, materialId: String?, elapsedMills: Long) {
        // Without a material id no event is sent at all.
        if (null == materialId) return
        val extraMap = HashMap<String, String>().apply {
            put("material_id", materialId)
            put("device_model", DeviceUtils2.getPhoneModel())
            // A negative duration is sent as -1, and otherwise as whole seconds, so 2500 ms
            // becomes "2".
            put("spend_time", (if (elapsedMills < 0) -1L else elapsedMills / 1000).toString())
        }
        StatisticsManager.getInstance().onEvent(postKey, "postStatus", extraMap)
    }

    @SuppressLint("CheckResult")
    fun reportPostError(videoPath: String, materialId: String?, elapsedMills: Long, error: Throwable?) {
        // The returned subscription is not kept, so this report cannot be cancelled once started.
        io.reactivex.Observable.just(videoPath)
                .subscribeOn(Schedulers.io())
                .map(VideoMediaInfoFunction(videoPath))
                .subscribe(FeedbackErrorConsumer(elapsedMills, materialId, error), Consumer { e ->
                    Logs.tag("VideoLookItemViewModel").e(e, "readVideoInfo")
                    val extraMap = hashMapOf("spend_time" to (elapsedMills / 1000).toString())
                    ComponentRegistry.getComponent(FeedbackService::class.java).feedbackAppError(extraMap, 1, materialId)
                    error?.also(Crashlytics::logException)
                })
    }


    /**
     * Clears the moment's new flag on the server; the result is discarded by the no-op callback.
     */
    fun queryMomentStatus(momId: Long) {
        enqueue(ComponentRegistry.getComponent(StatusVideoService::class.java).clearNewFlag(momId), NoOpBooleanCallback)
    }

    class PreviewResultCallback : ViewModelCallback<Int> {
        override fun onCallback(e: Result<Int>?) {
            // A null result logs as "resultnull".
            Logs.tag("VideoPreviewViewModel").d("result" + e?.value)
        }
    }
}
