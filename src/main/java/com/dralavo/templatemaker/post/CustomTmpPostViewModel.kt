/*
 * Runs a custom template post through the CustomTmpPostService component and publishes each stage
 * on resultLiveData, and separately loads a short link onto a single-fire event. The progress
 * listener and the final callback both write into one shared CustomTmpPostResult and reassign it,
 * so observers receive the same object with updated fields. The Cancelable returned by enqueue is
 * stored so cancelPost can stop the post, and only the latest post is tracked. loadShortLink emits
 * on every callback, falling back to an empty ShortLinkData.
 */
package com.dralavo.templatemaker.post

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.ai.fly.common.mvvm.SingleLiveEvent
import com.ai.fly.video.ShortLinkService
import com.ai.fly.video.bean.scheme.ShortLinkResponse
import com.dralavo.arch.ComponentRegistry
import com.dralavo.arch.viewmodel.Cancelable
import com.dralavo.arch.viewmodel.CancelableAppViewModel
import com.dralavo.arch.viewmodel.Result
import com.dralavo.arch.viewmodel.ViewModelCallback
import com.dralavo.templatemaker.post.bean.CustomTmpPostParam
import com.dralavo.templatemaker.post.bean.CustomTmpPostResult

/**
 * 自定义模板发布ViewModel
 */
@Suppress("MemberVisibilityCanBePrivate")
class CustomTmpPostViewModel(application: Application) : CancelableAppViewModel(application) {

    /**
     * A second postCustomTmp2 call overwrites this, leaving the earlier post unreachable from
     * cancelPost.
     */
    private var postCancelable: Cancelable? = null

    val resultLiveData = MutableLiveData<CustomTmpPostResult>()

    /**
     * Reused by every callback instead of copied, so an instance held from an earlier emission
     * changes along with later ones.
     */
    private val result = CustomTmpPostResult()

    //短链
    private val shortLink = SingleLiveEvent<ShortLinkResponse.ShortLinkData>()

    /**
     * 发布自定义模板
     * @param customEffectParam 发布的参数
     */
    fun postCustomTmp2(customEffectParam: CustomTmpPostParam) {
        postCancelable = enqueue(
            ComponentRegistry.getComponent(CustomTmpPostService::class.java)
                .postCustomTmp(customEffectParam, object : CustomTmpPostListener {

                    // Background upload stage, code 3: template progress is reset, e.g. percent
                    // 0.4 publishes 0.4 and 0.0.
                    override fun onBgVideoPostProgress(percent: Float) {
                        result.bgVideoPostProgress = percent
                        result.customTmpPostProgress = 0.0f
                        // 背景视频上传中
                        result.resultCode = 3
                        resultLiveData.value = result
                    }

                    // Template stage, code 4, treats the background upload as finished and pins
                    // its progress at 1.0.
                    override fun onCustomTmpPostProgress(percent: Float) {
                        result.bgVideoPostProgress = 1.0f
                        result.customTmpPostProgress = percent
                        // 模板发布中
                        result.resultCode = 4
                        resultLiveData.value = result
                    }

                    // Copies only the outcome fields; both progress values stay as they were last
                    // set.
                    override fun onCustomTmpPostResult(postResult: CustomTmpPostResult) {
                        result.resultCode = postResult.resultCode
                        result.tmpPostServerCode = postResult.tmpPostServerCode
                        result.tmpPostServerMsg = postResult.tmpPostServerMsg
                        result.momentWrap = postResult.momentWrap
                        resultLiveData.value = result
                    }
                }), object : ViewModelCallback<CustomTmpPostResult?> {
                // A success with a null value republishes the shared result unchanged.
                override fun onCallback(e: Result<CustomTmpPostResult?>) {
                    val error = e.error
                    if (error == null) {
                        val postResult = e.value
                        if (postResult != null) {
                            result.resultCode = postResult.resultCode
                            result.tmpPostServerCode = postResult.tmpPostServerCode
                            result.tmpPostServerMsg = postResult.tmpPostServerMsg
                            result.momentWrap = postResult.momentWrap
                        }
                        resultLiveData.value = result
                    } else {
                        // The error object itself is posted, so the shared result keeps its
                        // earlier values. Any other error is posted as a failed post (-11).
                        resultLiveData.value = error as? CustomTmpPostResult ?: CustomTmpPostResult(-11)
                    }
                }
            })

    }

    /**
     * Does nothing if no post was started or it is already canceled.
     */
    fun cancelPost() {
        postCancelable?.let {
            if (!it.isCanceled()) it.cancel()
        }
    }

    val shortLinkLiveData: SingleLiveEvent<ShortLinkResponse.ShortLinkData>
        get() = shortLink

    /**
     * 加载短链
     */
    fun loadShortLink(type: Int, reportId: String?) {
        enqueue(
            ComponentRegistry.getComponent(ShortLinkService::class.java)
                .getShortLink(type, reportId),
            object : ViewModelCallback<ShortLinkResponse?> {
                override fun onCallback(e: Result<ShortLinkResponse?>) {
                    // A missing value or data still emits a default ShortLinkData, so observers
                    // hear back on every callback.
                    if (e != null && e.value != null && e.value!!.data != null) {
                        shortLink.value = e.value!!.data
                    } else {
                        shortLink.value = ShortLinkResponse.ShortLinkData()
                    }
                }
            })
    }
}
