/*
 * Implements the guest-client service. It starts screens from anchor details, forwards feedback,
 * and on prepared() logs in and preloads guide videos. prepared() runs autoLogin, which either
 * keeps the existing session or logs in by device id. Both paths then call fetchNewUserConfig and
 * send an ordinaryLogin request. fetchNewUserConfig asks for the new-user config, and
 * NewUserConfigCallback turns its JSON into a GuideVideoBean. cacheVideoUrl then caches each guide
 * video, and VideoCacheListener records its URL in MMKV and posts a VideoCacheEvent once caching
 * completes.
 */
package com.dorvarex.guestclient

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.request.SvcRequestParam
import com.selnovel.service.rpc.ServiceMessenger
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.feedback.CustomFeedbackData
import com.dorvarex.callme.feedback.IFeedbackLogService
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.framework.bean.GuideVideoBean
import com.dorvarex.callme.framework.exo.IVideoCacheListener
import com.dorvarex.callme.framework.exo.VideoCacheHelper
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.framework.util.MmkvPreferences
import com.dorvarex.callme.framework.util.StorageManager
import com.dorvarex.callme.hiido.api.IHiido
import com.dorvarex.guestclient.live.AnchorListActivity
import com.dorvarex.guestclient.live.CallBeautyActivity
import com.dorvarex.guestclient.live.GuideActivity
import com.dorvarex.guestclient.live.LiveCardActivity
import com.dorvarex.guestclient.live.LiveCardFragment
import com.dorvarex.guestclient.live.adapter.AnchorBean
import com.dorvarex.guestclient.live.adapter.ParcelableAnchor
import com.dorvarex.guestclient.utils.NewGuidControler
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.util.HashMap
import tv.athena.annotation.ServiceRegister
import tv.athena.auth.api.AuthFailResult
import tv.athena.auth.api.IAuthListener
import tv.athena.auth.api.AuthInfo
import tv.athena.auth.api.AuthModel
import tv.athena.core.axis.Axis
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.MessageResponse

@ServiceRegister(serviceInterface = IGuestClientService::class)
class GuestClientServiceImpl: IGuestClientService {

    companion object {}

    override fun prepared() {
        autoLogin()
    }

    override fun getLiveCardFragmentCls(): Class<*>? {
        return LiveCardFragment::class.java
    }

    override fun launchCallMeFeedBack(activity: Activity) {
        // Does nothing when no IFeedbackLogService is registered with Axis.
        Axis.getService(IFeedbackLogService::class.java)?.toFeedback(activity, 0)
    }

    override fun startGuidVideoActivity(
        context: Any,
        uid: Long,
        nickName: String?,
        avatarUrl: String?,
        smallVideo: String,
        sid: Long,
        age: Int,
        signature: String?,
        region: String?,
        languages: String?,
        price: Long,
        status: Int,
        isInitiative: Boolean?,
        isFromPersonalPage: Boolean?
    ) {
        // Only a FragmentActivity starts the guide screen; any other context is silently ignored.
        // The anchor fields are packed into an AnchorBean and passed as a ParcelableAnchor,
        // together with the two optional flags.
        if (context is FragmentActivity) {
            Logger.debug("GuestClientServiceImpl", "smallVideo:$smallVideo")
            val bean = AnchorBean(
                uid,
                nickName,
                avatarUrl,
                smallVideo,
                sid,
                age,
                signature,
                region,
                languages,
                price,
                status
            )
            GuideActivity.start(context, ParcelableAnchor(bean), isInitiative, isFromPersonalPage)
        }
    }

    override fun startAnchorListActivity(activity: Activity) {
        AnchorListActivity.launch(activity)
    }

    override fun startCallBeautyActivity(
        context: Context,
        uid: Long,
        nickName: String?,
        avatarUrl: String?,
        smallVideo: String?,
        sid: Long,
        age: Int,
        signature: String?,
        region: String?,
        languages: String?,
        price: Long,
        status: Int
    ) {
        val bean = AnchorBean(
            uid,
            nickName,
            avatarUrl,
            smallVideo,
            sid,
            age,
            signature,
            region,
            languages,
            price,
            status
        )
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start this activity. The anchor
        // travels under key_anchor, and the invite method is always manual.
        val intent = Intent(context, CallBeautyActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            putExtra("key_anchor", ParcelableAnchor(bean))
            putExtra("key_invite_method", "manual")
        }
        context.startActivity(intent)
    }

    override fun setLiveFragmentFocusChanged(fragment: Any?, hasFocus: Boolean) {
        // Null or any object other than a LiveCardFragment is ignored. hasFocus marks that
        // fragment's page video active or inactive.
        if (fragment is LiveCardFragment) {
            fragment.setPageVideoActive(hasFocus)
        }
    }

    override fun setTopMargin(fragment: Any?, marginTopPx: Int) {
        // Uses the same type check; other objects are ignored.
        if (fragment is LiveCardFragment) {
            fragment.setTopMargin(marginTopPx)
        }
    }

    override fun toMain(context: Context) {
        // Starts with NEW_TASK so any Context works. goToLiveCardActivity instead delegates to
        // LiveCardActivity.start.
        val intent = Intent(context, LiveCardActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context.startActivity(intent)
    }

    override fun goToLiveCardActivity(context: Context) {
        LiveCardActivity.start(context)
    }

    override fun reportFeedBack(msg: String, feedbackStatusListener: FeedbackListener?) {
        val uid = AuthModel.getUid()
        // The hdid falls back to an empty string when IHiido is absent. FeedbackStatusAdapter
        // relays the outcome to the optional listener.
        val feedbackBugsData =
            CustomFeedbackData.FeedbackBuilder("chatlive-android", uid, msg)
                .hdid(Axis.getService(IHiido::class.java)?.getHdid() ?: "")
                .statusListener(FeedbackStatusAdapter(feedbackStatusListener)).build()
        // Skipped when the feedback service is absent.
        Axis.getService(IFeedbackLogService::class.java)?.feedback(feedbackBugsData)
    }

    /**
     * Adapts the feedback library's status listener to FeedbackListener. The failure reason and
     * progress updates are dropped, so callers only learn of success or failure.
     */
    class FeedbackStatusAdapter(private val listener: FeedbackListener?) :
        CustomFeedbackData.FeedbackStatusListener {
        override fun onComplete() {
            listener?.onComplete()
        }

        override fun onFailure(failReason: CustomFeedbackData.FeedbackStatusListener.FailReason) {
            listener?.onFailure()
        }

        override fun onProgressChange(progress: Int) {
        }

    }

    private fun autoLogin() {
        // Counts as signed in only when logged in with a non-zero uid. Otherwise a
        // fresh login starts.
        val signedIn = AuthModel.isLogin() && AuthModel.getUid() != 0L
        // Both branches end the same way: the signed-in path fetches the config and sends
        // ordinaryLogin at once, and the login path does the same from onLoginSuccess.
        if (signedIn) {
            fetchNewUserConfig()
            Logger.info("GuestClientServiceImpl", "already login")
            ServiceMessenger.send(
                SvcRequestParam(
                    "callme_ordinary_user",
                    "ordinaryLogin"
                )
            )
        } else {
            Logger.info("GuestClientServiceImpl", "startLogin")
            startLogin()
        }
    }

    /**登录*/
    private fun startLogin() {
        // The !! requires IHiido to be registered before prepared() runs, or this throws a
        // NullPointerException. The device hdid is passed as both identifiers of the device-id
        // login.
        val hdid = Axis.getService(IHiido::class.java)!!.getHdid()
        AuthModel.loginWithDeviceId("hd", hdid, 0, hdid, "", "")
        // Only onLoginSuccess acts; the failure, cancel, interceptor and verification callbacks
        // are empty.
        AuthModel.addListener(object : IAuthListener {
            override fun onLoginSuccess(info: AuthInfo) {
                fetchNewUserConfig()
                Logger.info("GuestClientServiceImpl", "onLoginSuccess")
                ServiceMessenger.send(
                    SvcRequestParam(
                        "callme_ordinary_user",
                        "ordinaryLogin"
                    )
                )
            }

            override fun onLoginInterceptor(account: AuthInfo) {}

            override fun onRequestVerificationCodeRes(result: AuthFailResult) {}

            override fun onLoginFailed(result: AuthFailResult) {}

            override fun onLoginCancel() {}

        }, false)
    }

    /**
     * Bridges the raw service reply to a typed IMessageCallback3. The message's data string is
     * parsed as GuideVideoBean JSON, and the message code and msg pass through unchanged.
     */
    class NewUserConfigCallback(private val callback: IMessageCallback3<GuideVideoBean>?) : IMessageCallback2<CommonPbConfig.ResponseMessage> {

        override fun onMessageSuccess(response: MessageResponse<CommonPbConfig.ResponseMessage>) {
            val resultJson = response.message.data
            val type = object : TypeToken<GuideVideoBean>() {}.type
            Logger.verbose("ServiceWorker", "gsonConvert type R is ${GuideVideoBean::class.java.simpleName}")
            // Malformed JSON is logged and yields null, yet onMessageSuccess is still called, so
            // the inner callback must handle a null result.
            val resultData: GuideVideoBean? = try {
                Gson().fromJson<GuideVideoBean>(resultJson, type)
            } catch (ex: JsonSyntaxException) {
                Logger.e("ServiceWorker", " gsonConvert  error, source json --> $resultJson")
                ex.printStackTrace()
                null
            }

            Logger.info(
                "ServiceWorker",
                "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =${response.message.data}"
            )

            callback?.onMessageSuccess(
                resultData,
                response.message.code,
                response.message.msg
            )
        }


        override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
            // Failures pass on only the numeric code from ServiceFailResult, plus the exception.
            callback?.onMessageFail(errorCode.code(), ex)
        }

        override fun get(): CommonPbConfig.ResponseMessage {
            return CommonPbConfig.ResponseMessage()
        }
    }

    private fun fetchNewUserConfig() {
        // Runs only while NewGuidControler still treats the client as new; otherwise no guide
        // videos are fetched or cached.
        if (!NewGuidControler.isNewClient()) {
            Logger.debug("GuestClientServiceImpl", "already show,not need cache")
            return
        }
        Logger.debug("GuestClientServiceImpl", "new user, need cache")
        // The request body is a JSON object with a single lastId property.
        val param = JsonObject().apply { addProperty("lastId", "") }.toString()
        val callback = object: IMessageCallback3<GuideVideoBean> {
            // A null bean, as from failed parsing, caches nothing. Each of the two videos has its
            // own preference key.
            override fun onMessageSuccess(result: GuideVideoBean?, code: Int, msg: String) {
                if (result != null) {
                    cacheVideoUrl(result.firstVideo, "key_guide_video_url")
                    cacheVideoUrl(result.secondVideo, "key_guide_video_url_2")
                }
            }

            // Request failures are ignored, and nothing is retried.
            override fun onMessageFail(code: Int, exception: Exception?) {
            }

        }
        ServiceMessenger.sendMessage(
            "callme_api",
            "getNewUserConfig",
            param,
            NewUserConfigCallback(callback),
            "", HashMap<String, String>()
        )
    }

    /**
     * Null or empty URLs are skipped. A URL equal to the one stored under key downloads nothing.
     * Otherwise the key is cleared and the new URL is cached, and VideoCacheListener writes the
     * URL back only on completion. For example, with "a" stored and "b" new, the key holds null
     * until caching "b" completes, then holds "b".
     */
    private fun cacheVideoUrl(url: String?, key: String) {
        if (TextUtils.isEmpty(url)) {
            return
        }
        val oldUrl = MmkvPreferences.getInstance().getString(key, null)
        if (TextUtils.equals(url, oldUrl)){
            Logger.debug("GuestClientServiceImpl", "url:$url")
        } else {
            // Clearing first means a failed or unfinished download leaves no URL recorded as
            // cached.
            MmkvPreferences.getInstance().putString(key, null)
            VideoCacheHelper.preCache(StorageManager.getAppContext(), oldUrl)
            VideoCacheHelper.cacheVideo(StorageManager.getAppContext(), url, VideoCacheListener(key, url))
        }
    }

    /**
     * On completion, stores url under key and posts VideoCacheEvent(true, url) on RxBus.
     * cacheError does nothing, so the key stays cleared.
     */
    class VideoCacheListener(private val key:String?, private val url: String?): IVideoCacheListener {
        override fun cacheComplete() {
            MmkvPreferences.getInstance().putString(key, url)
            Logger.debug("GuestClientServiceImpl", "url:$url")
            RxBus.getInstance().post(VideoCacheEvent(true, url))
        }

        override fun cacheError() {

        }
    }
}
