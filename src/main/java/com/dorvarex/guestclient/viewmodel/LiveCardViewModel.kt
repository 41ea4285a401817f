/*
 * Fetches live anchor data and new-user guide videos from a remote service and publishes the
 * results through LiveData fields. Each request method builds a JSON or map body and sends it with
 * ServiceMessenger. A nested callback class turns the response's data string into a typed bean
 * with Gson. An anonymous IMessageCallback3 then stores that bean, or null, in pageResult or
 * anchorResult. The guide-config path caches two videos; notifyGuideVideoReady combines their
 * per-video ready flags, and once both are set it posts a VideoCacheEvent and sets allVideosReady.
 */
package com.dorvarex.guestclient.viewmodel

import tv.athena.auth.api.AuthModel
import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.rpc.ServiceMessenger
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.bean.GuideVideoBean
import com.dorvarex.callme.framework.exo.IVideoCacheListener
import com.dorvarex.callme.framework.exo.VideoCacheHelper
import com.dorvarex.callme.framework.livedata.EventLiveData
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.framework.util.MmkvPreferences
import com.dorvarex.callme.framework.util.StorageManager
import com.dorvarex.guestclient.VideoCacheEvent
import com.dorvarex.guestclient.live.adapter.AnchorBean
import com.dorvarex.guestclient.live.adapter.LivePageData
import com.dorvarex.guestclient.utils.logDebug
import com.dorvarex.live.R
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import tv.athena.auth.api.AuthInfo
import tv.athena.service.api.MessageResponse
import tv.athena.service.api.ServiceFailResult
import tv.athena.util.toast.ToastUtil

class LiveCardViewModel : ViewModel() {

    companion object

    val pageLiveData = MutableLiveData<LivePageData>()

    /**
     * Receives the bean from assignAnchor, or null when the request fails or the data string
     * cannot be parsed, so observers must treat null as failure.
     */
    val anchorResult = EventLiveData<AnchorBean>()
    /**
     * Receives the page from loadRecommendAnchors, with the same null-on-failure rule as
     * anchorResult.
     */
    val pageResult = EventLiveData<LivePageData>()

    val videoUrl = MutableLiveData<String>()
    /**
     * Set to true by notifyGuideVideoReady for key_guide_video_url; nothing in this class sets it
     * back to false.
     */
    val firstVideoReady = MutableLiveData<Boolean>()
    val secondVideoReady = MutableLiveData<Boolean>()
    val allVideosReady = MutableLiveData<Boolean>()

    /**
     * Handles the reportIllegal response with toasts: a success string for code 0, otherwise the
     * server's msg. A transport failure is only logged, so the user sees no toast.
     */
    class ReportCallback : IMessageCallback2<CommonPbConfig.ResponseMessage> {
        override fun onMessageFail(errorCode: ServiceFailResult, ex: java.lang.Exception?) {
            logDebug("LiveCardViewModel", "illegalReport onMessageFail => $errorCode")
        }

        override fun get(): CommonPbConfig.ResponseMessage {
            return CommonPbConfig.ResponseMessage()
        }

        override fun onMessageSuccess(response: MessageResponse<CommonPbConfig.ResponseMessage>) {
            if ((response.message as CommonPbConfig.ResponseMessage).code == 0) {
                ToastUtil.showToast(R.string.live_report_success)
            } else {
                ToastUtil.showToast((response.message as CommonPbConfig.ResponseMessage).msg)
            }
        }
    }

    /**
     * The reporter is the current uid from AuthModel and reportType is always 1. The outcome goes
     * only to ReportCallback's toasts, not to any LiveData.
     */
    fun reportIllegal(beReportUid: Long, illegalType: Int) {
        val params = HashMap<String, Any?>().apply {
            put("reportUid", AuthModel.getUid())
            put("beReportUid", beReportUid)
            put("reportType", 1)
            put("illegalType", illegalType)
        }
        ServiceMessenger.sendMapWithCallback(
            "callme_report",
            "report",
            params,
            ReportCallback()
        )
    }

    /**
     * Parses the response's data string into an AnchorBean and forwards it to the wrapped
     * callback. Gson returns null for a null or empty string, and a JsonSyntaxException also
     * yields null, so onMessageSuccess can receive a null bean. The wrapped callback may be null,
     * in which case results are dropped.
     */
    class AssignAnchorCallback(private val callback: IMessageCallback3<AnchorBean>?) : IMessageCallback2<CommonPbConfig.ResponseMessage> {
        override fun get(): CommonPbConfig.ResponseMessage {
            return CommonPbConfig.ResponseMessage()
        }

        override fun onMessageFail(errorCode: ServiceFailResult, ex: java.lang.Exception?) {
            callback?.onMessageFail(errorCode.code, ex)
        }

        override fun onMessageSuccess(response: MessageResponse<CommonPbConfig.ResponseMessage>) {
            val json = (response.message as CommonPbConfig.ResponseMessage).data
            // The anonymous TypeToken subclass captures the full generic type for Gson.
            val type = object : TypeToken<AnchorBean>() {}.type
            Logger.info("ServiceWorker", "gsonConvert type R is " + AnchorBean::class.java.simpleName)
            val resultData: AnchorBean? = try {
                Gson().fromJson<AnchorBean>(json, type)
            } catch (ex: JsonSyntaxException) {
                Logger.error("ServiceWorker", " gsonConvert  error, source json --> $json")
                ex.printStackTrace()
                null
            }
            Logger.debug(
                "ServiceWorker", "IMessageCallback2 resultJson to gson success, " +
                        "  resultData = $resultData" + " origin =" + (response.message as CommonPbConfig.ResponseMessage).data
            )
            // The server code and msg are forwarded whatever their value, so a non-zero code still
            // arrives through onMessageSuccess and not onMessageFail.
            callback?.onMessageSuccess(
                resultData,
                (response.message as CommonPbConfig.ResponseMessage).code,
                (response.message as CommonPbConfig.ResponseMessage).msg
            )
        }
    }

    /**
     * Same parse-and-forward steps as AssignAnchorCallback, producing a LivePageData.
     */
    class RecommendAnchorCallback(private val callback: IMessageCallback3<LivePageData>?) : IMessageCallback2<CommonPbConfig.ResponseMessage> {
        override fun get(): CommonPbConfig.ResponseMessage {
            return CommonPbConfig.ResponseMessage()
        }

        override fun onMessageFail(errorCode: ServiceFailResult, ex: java.lang.Exception?) {
            callback?.onMessageFail(errorCode.code, ex)
        }

        override fun onMessageSuccess(response: MessageResponse<CommonPbConfig.ResponseMessage>) {
            val json = (response.message as CommonPbConfig.ResponseMessage).data
            val type = object : TypeToken<LivePageData>() {}.type
            Logger.info("ServiceWorker", "gsonConvert type R is " + LivePageData::class.java.simpleName)
            val resultData: LivePageData? = try {
                Gson().fromJson<LivePageData>(json, type)
            } catch (ex: JsonSyntaxException) {
                Logger.error("ServiceWorker", " gsonConvert  error, source json --> $json")
                ex.printStackTrace()
                null
            }
            Logger.debug(
                "ServiceWorker", "IMessageCallback2 resultJson to gson success, " +
                        "  resultData = $resultData" + " origin =" + (response.message as CommonPbConfig.ResponseMessage).data
            )
            callback?.onMessageSuccess(
                resultData,
                (response.message as CommonPbConfig.ResponseMessage).code,
                (response.message as CommonPbConfig.ResponseMessage).msg
            )
        }
    }

    /**
     * Same parse-and-forward steps as AssignAnchorCallback, producing a GuideVideoBean. It is used
     * only by loadGuideVideoConfig.
     */
    class GuideConfigCallback(private val callback: IMessageCallback3<GuideVideoBean>?) : IMessageCallback2<CommonPbConfig.ResponseMessage> {
        override fun get(): CommonPbConfig.ResponseMessage {
            return CommonPbConfig.ResponseMessage()
        }

        override fun onMessageFail(errorCode: ServiceFailResult, ex: java.lang.Exception?) {
            callback?.onMessageFail(errorCode.code, ex)
        }

        override fun onMessageSuccess(response: MessageResponse<CommonPbConfig.ResponseMessage>) {
            val json = (response.message as CommonPbConfig.ResponseMessage).data
            val type = object : TypeToken<GuideVideoBean>() {}.type
            Logger.info("ServiceWorker", "gsonConvert type R is " + GuideVideoBean::class.java.simpleName)
            val resultData: GuideVideoBean? = try {
                Gson().fromJson<GuideVideoBean>(json, type)
            } catch (ex: JsonSyntaxException) {
                Logger.error("ServiceWorker", " gsonConvert  error, source json --> $json")
                ex.printStackTrace()
                null
            }
            Logger.debug(
                "ServiceWorker", "IMessageCallback2 resultJson to gson success, " +
                        "  resultData = $resultData" + " origin =" + (response.message as CommonPbConfig.ResponseMessage).data
            )
            callback?.onMessageSuccess(
                resultData,
                (response.message as CommonPbConfig.ResponseMessage).code,
                (response.message as CommonPbConfig.ResponseMessage).msg
            )
        }
    }

    /**
     * lastId is the only property in the JSON body. The paras map is passed empty.
     */
    fun loadRecommendAnchors(lastId: String?) {
        val paras = HashMap<String, String>()
        val json = JsonObject()
        json.addProperty("lastId", lastId)
        val paramsJson: String = json.toString()
        val callback: IMessageCallback3<LivePageData> = object : IMessageCallback3<LivePageData> {
            override fun onMessageSuccess(
                resultData: LivePageData?,
                responseCode: Int,
                responseMsg: String
            ) {
                // responseCode and responseMsg are ignored, so any parseable data is published
                // even when the code is non-zero.
                pageResult.setValue(resultData)
            }

            override fun onMessageFail(errorCode: Int, ex: java.lang.Exception?) {
                // A transport failure and a parse failure both reach observers as the same null.
                pageResult.setValue(null)
            }
        }
        ServiceMessenger.sendMessage(
            "callme_api",
            "recommendAnchor",
            paramsJson,
            RecommendAnchorCallback(callback),
            "",
            paras
        )
    }

    /**
     * extra defaults to an empty string, but callers may still pass null explicitly.
     */
    fun assignAnchor(extra: String? = "") {
        val paras = HashMap<String, String>()
        val json = JsonObject()
        json.addProperty("extra", extra)
        val callback: IMessageCallback3<AnchorBean> = object : IMessageCallback3<AnchorBean> {
            override fun onMessageSuccess(
                resultData: AnchorBean?,
                responseCode: Int,
                responseMsg: String
            ) {
                anchorResult.setValue(resultData)
            }

            override fun onMessageFail(errorCode: Int, ex: java.lang.Exception?) {
                anchorResult.setValue(null)
            }
        }
        ServiceMessenger.sendMessage(
            "callme_api",
            "assignAnchor",
            json.toString(),
            AssignAnchorCallback(callback),
            "",
            paras
        )
    }

    /**
     * Requests getNewUserConfig with lastId fixed to an empty string. On success, each of the two
     * returned URLs is cached under its own preference key.
     */
    fun loadGuideVideoConfig() {
        val paras = HashMap<String, String>()
        val json = JsonObject()
        json.addProperty("lastId", "")
        val paramsJson: String = json.toString()
        val callback: IMessageCallback3<GuideVideoBean> = object : IMessageCallback3<GuideVideoBean> {
            override fun onMessageSuccess(
                resultData: GuideVideoBean?,
                responseCode: Int,
                responseMsg: String
            ) {
                // A null bean, from a parse failure or empty data, caches nothing, so neither
                // ready flag changes.
                resultData?.run {
                    cacheGuideVideo(firstVideo, "key_guide_video_url")
                    cacheGuideVideo(secondVideo, "key_guide_video_url_2")
                }
            }

            // Failures are ignored, so the ready flags and allVideosReady stay as they were.
            override fun onMessageFail(errorCode: Int, ex: java.lang.Exception?) {
            }
        }
        ServiceMessenger.sendMessage(
            "callme_api",
            "getNewUserConfig",
            paramsJson,
            GuideConfigCallback(callback),
            "",
            paras
        )
    }

    /**
     * Downloads url unless it matches the URL stored under key, then marks that video ready. The
     * key must be one of the two names checked in notifyGuideVideoReady, or no flag is set.
     */
    private fun cacheGuideVideo(url: String?, key: String) {
        // A null or empty URL returns before notifyGuideVideoReady, so that video's flag is not
        // set by this call.
        if (TextUtils.isEmpty(url)) {
            return
        }
        val oldUrl = MmkvPreferences.getInstance().getString(key, null)
        // The stored URL is written only in cacheComplete, so a match means this exact URL
        // finished caching earlier and can be reported ready without downloading. Example: stored
        // A, server returns A, so the video is ready at once.
        if (TextUtils.equals(url, oldUrl)) {
            Logger.verbose("LiveCardViewModel", "url:$url")
            notifyGuideVideoReady(key)
        } else {
            // The key is cleared before the download starts. If the download never completes, the
            // next call finds no match and downloads again instead of treating the video as
            // cached. Example: stored A, server returns B, so the key becomes null and B is
            // downloaded.
            MmkvPreferences.getInstance().putString(key,null)
            VideoCacheHelper.preCache(StorageManager.getAppContext(), oldUrl)
            VideoCacheHelper.cacheVideo(
                StorageManager.getAppContext(),
                url,
                object : IVideoCacheListener {
                    override fun cacheComplete() {
                        // The URL is persisted only after a successful download, which keeps the
                        // stored value a reliable sign that the video is cached.
                        MmkvPreferences.getInstance().putString(key, url)
                        Logger.verbose("LiveCardViewModel", "url:$url")
                        notifyGuideVideoReady(key)
                    }

                    override fun cacheError() {
                        //下载失败怎么处理
                    }
                }
            )
        }
    }

    // Marks the guide video stored under urlKey as cached; once both are cached, posts a VideoCacheEvent
    fun notifyGuideVideoReady(urlKey: String) {
        if (TextUtils.equals(urlKey, "key_guide_video_url")) {
            firstVideoReady.setValue(true)
        } else if (TextUtils.equals(urlKey, "key_guide_video_url_2")) {
            secondVideoReady.setValue(true)
        }
        // A flag that was never set reads as null and counts as not ready.
        val firstReady = firstVideoReady.value ?: false
        val secondReady = secondVideoReady.value ?: false
        if (firstReady && secondReady) {
            // The event carries the key of whichever video completed the pair. Because the flags
            // are never reset, any later call for either key posts the event again and sets
            // allVideosReady again.
            RxBus.getInstance().post(VideoCacheEvent(true, urlKey))
            allVideosReady.setValue(true)
        }
    }
}
