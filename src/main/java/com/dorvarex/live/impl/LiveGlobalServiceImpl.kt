/*
 * Listens for global live events and turns them into UI actions on the most recently resumed
 * activity. The events are channel-entry invites, link-mic invite and result unicasts, and RxBus
 * service broadcasts. init must run first. It registers this object with the channel and link-mic
 * services, tracks resumed activities and subscribes to broadcasts. Invites go through a handler
 * into showInviteDialog. For link-mic invites it either saves the unicast bytes and time to MMKV
 * and starts KeepAliveService, or clears that saved state. The dialog itself is shown by
 * IAcceptInviteOnMicCallback fragments when the activity is a FragmentActivity, and by
 * InviteDialogUtils otherwise.
 */
package com.dorvarex.live.impl

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.dorvarex.callme.framework.bean.CallStateEvent
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.framework.platform.ActivityLifecycleAdapter
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.MmkvPreferences
import com.dorvarex.callme.framework.util.StorageManager
import com.dorvarex.callme.login.ILoginService
import com.dorvarex.callme.pb.nano.Broadcast
import com.dorvarex.live.LiveActivity
import com.dorvarex.live.api.IAcceptInviteOnMicCallback
import com.dorvarex.live.api.ILiveGlobalService
import com.dorvarex.live.api.ILiveService
import com.dorvarex.live.api.LiveRoomBuilder
import com.dorvarex.live.dialog.InviteDialogUtils
import com.dorvarex.live.notify.KeepAliveService
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.yy.liveplatform.proto.nano.LpfChannel
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import com.yy.liveplatform.proto.nano.LpfUser
import io.reactivex.functions.Consumer
import java.lang.ref.WeakReference
import org.json.JSONException
import org.json.JSONObject
import tv.athena.annotation.ServiceRegister
import tv.athena.core.axis.ServiceAxis
import tv.athena.klog.api.KLog
import tv.athena.live.api.channel.IChannelService
import tv.athena.live.api.link_mic.ILinkMicService
import tv.athena.service.api.event.ServiceBroadcastEvent
import tv.athena.util.toast.ToastUtil

/**
 * 全局的消息中心
 */
@ServiceRegister(serviceInterface = ILiveGlobalService::class)
class LiveGlobalServiceImpl : ILiveGlobalService, IChannelService.EnterChannelListener,
    ILinkMicService.LinkMicUnicastListener {

    private val logTag = "GlobalMessageCenter"
    /**
     * The activity is held weakly so a destroyed activity can still be collected. Handlers that
     * find it null log and stop without showing anything.
     */
    private var activityRef: WeakReference<Activity?>? = null

    /**
     * context must be the Application; any other Context fails at the cast with a
     * ClassCastException. Each call to init adds another lifecycle callback and another RxBus
     * subscription.
     */
    override fun init(context: Context) {
        ServiceAxis.getService(IChannelService::class.java)?.addEnterChannelListener(this)
        ServiceAxis.getService(ILinkMicService::class.java)?.addLinkMicUnicastListener(this)
        (context as Application).registerActivityLifecycleCallbacks(object : ActivityLifecycleAdapter() {
            override fun onActivityResumed(activity: Activity?) {
                // Every resume replaces the reference, so it always points at whichever activity
                // came to the foreground last.
                activityRef?.clear()
                activityRef = WeakReference(activity)
                super.onActivityResumed(activity)
            }
        })
        // Every ServiceBroadcastEvent posted on RxBus is routed to dispatchMessage.
        RxBus.getInstance().toObservable(ServiceBroadcastEvent::class.java).subscribe(Consumer {
            dispatchMessage(it)
        })
    }

    private fun dispatchMessage(e: ServiceBroadcastEvent) {
        // Only the "toast" function of the "svc_callme_cast" server is handled; everything else is
        // ignored. The payload is a BroadcastMessage whose content is JSON. For example,
        // {"msg":"hi"} shows the toast "hi". A missing msg field throws JSONException, which is
        // caught. A non-string msg becomes "". In both cases nothing is shown.
        if (e.serverName == "svc_callme_cast") {
            when (e.funcName) {
                "toast" -> {
                    val message = Broadcast.BroadcastMessage.parseFrom(e.message).content
                    try {
                        val jsonObject = JSONObject(message)
                        var msg = jsonObject.get("msg") as? String ?: ""
                        if (msg.isNotEmpty()) {
                            ToastUtil.showToast(msg)
                        }
                    } catch (e: JSONException) {
                        // 内容不是合法 JSON 时不提示
                    }
                }
            }
        }
    }

    override fun onEnterChannel(bean: LpfChannel.InviteUserToChannelNotice) {
        handleEnterChannelNotice(bean)
        KLog.debug(logTag, "onEnterChannel")
    }

    override fun onInviteLiveInterconnect(info: LpfLiveinterconnect.InviteLiveInterconnectUnicast) {
        handleInviteLiveInterconnect(info)
        KLog.debug(logTag, "onInviteLiveInterconnect")
    }

    override fun onInviteLiveInterconnectResult(info: LpfLiveinterconnect.InviteLiveInterconnectResultUnicast) {
        handleInviteResult(info)
        KLog.debug(logTag, "onInviteLiveInterconnectResult")
    }

    private fun handleInviteResult(unicast: LpfLiveinterconnect.InviteLiveInterconnectResultUnicast) {
        // Without a resumed activity, the result is logged and dropped.
        val activity = activityRef?.get()
        if (activity == null) {
            KLog.error(logTag, "handleInviteLiveInterconnectResult failed, activity is null")
            return
        }

        KLog.info(logTag, "handleInviteLiveInterconnectResult $unicast")

        // If the invite is accepted and the current activity is not a LiveActivity, the user joins
        // the inviter's channel as audience with enabled set. A missing inviteUserInfo makes both
        // sid and uid fall back to 0. A rejection posts CallStateEvent(false).
        if (unicast.isAccept) {
            if (activity is LiveActivity) {

            } else {
                ServiceAxis.getService(ILiveService::class.java)?.goToLiveAsAudien(
                    LiveRoomBuilder(activity, unicast.inviteUserInfo?.sid
                        ?: 0L, unicast.inviteUserInfo?.user?.uid ?: 0L)
                        .apply { enabled = true }
                )
            }
        } else {
            RxBus.getInstance().post(CallStateEvent(false))
        }
    }

    private fun handleEnterChannelNotice(notice: LpfChannel.InviteUserToChannelNotice) {
        var inviteUserInfo: LpfUser.UserInfo? = null
        try {
            // The notice's extend is read as UserInfo JSON. If parsing fails, the exception is
            // printed and info stays null, but the dialog is still requested. In this path
            // isAccept is false and there is no unicast.
            inviteUserInfo = Gson().fromJson<LpfUser.UserInfo>(
                notice.extend,
                UserInfoTypeToken().type
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        showInviteDialog(false, notice.sid, notice.token, null, inviteUserInfo)
    }

    private fun handleInviteLiveInterconnect(unicast: LpfLiveinterconnect.InviteLiveInterconnectUnicast?) {
        // A null unicast, or one without inviteUserInfo, is logged and dropped.
        if (unicast == null) {
            KLog.error(logTag, " handleInviteLiveInterconnect failed, message can not be parsed ")
            return
        }
        val inviteUserInfo = unicast.inviteUserInfo
        if (inviteUserInfo == null) {
            KLog.error(logTag, " handleInviteLiveInterconnect failed, userInfo is null ")
            return
        }
        // A cancelled invite posts CallStateEvent(false) and wipes the saved invite. Any other
        // invite shows the dialog with isAccept true and the positionToken.
        if (unicast.isCancelInvite) {
            RxBus.getInstance().post(CallStateEvent(false))
            clearInviteState()
        } else {
            showInviteDialog(
                true,
                inviteUserInfo.sid,
                unicast.positionToken,
                unicast,
                inviteUserInfo.user
            )
        }
    }

    /**
     * The work happens in two stages. First comes the saved-invite bookkeeping, which runs only
     * when a unicast is given. Then the dialog is shown on the current activity.
     */
    private fun showInviteDialog(
        isAccept: Boolean, sid: Long, token: String,
        unicast: LpfLiveinterconnect.InviteLiveInterconnectUnicast?, info: LpfUser.UserInfo?
    ) {
        val gson = JsonParser()
        // 进频道通知没有连麦邀请，不需要保存邀请信息
        if (unicast != null) {
            // The invite is saved only when three things hold. extend must be a JSON object. It
            // must hold a string field bzServerExtend. That string must itself parse to an object
            // containing inviteId. For example, {"bzServerExtend":"{\"inviteId\":7}"} is saved.
            // {"bzServerExtend":{"inviteId":7}} is cleared, because the value is not a string.
            // Every other shape also clears the state.
            val parse = parseOrNull(gson, unicast.extend)
            if (parse == null || !parse.isJsonObject) {
                clearInviteState()
            } else {
                val jsonObject = parse.asJsonObject
                if (!jsonObject.has("bzServerExtend")) {
                    clearInviteState()
                } else {
                    val bzServerExtend = jsonObject.get("bzServerExtend")
                    val parse1 = if (bzServerExtend.isJsonPrimitive && bzServerExtend.asJsonPrimitive.isString)
                        parseOrNull(gson, bzServerExtend.asString) else null
                    if (parse1 != null && parse1.isJsonObject && parse1.asJsonObject.has("inviteId")) {
                        Logger.info(logTag, "not resetClientInfo")
                        // 存放邀请信息
                        var inviteInfo = LpfLiveinterconnect.InviteLiveInterconnectUnicast.toByteArray(unicast)
                        if (inviteInfo == null) {
                            Logger.info(logTag, "inviteInfo is null")
                        }
                        Logger.info(logTag, "KeepAliveService startup")
                        val inviteTime = System.currentTimeMillis()
                        // The bytes and time are stored under the same keys that clearInviteState
                        // resets. The same two values are then passed to KeepAliveService.
                        MmkvPreferences.getInstance().putBytes("client_invite_info", inviteInfo)
                        MmkvPreferences.getInstance().putLong("client_invite_time", inviteTime)
                        KeepAliveService.startKeepAlive(
                            StorageManager.getAppContext(),
                            inviteInfo,
                            inviteTime,
                            true
                        );
                    } else {
                        clearInviteState()
                    }
                }
            }
        }
        // The activity is checked after the bookkeeping, so the invite is saved or cleared even
        // when no activity can show it.
        val activity = activityRef?.get()
        if (activity == null) {
            KLog.error(logTag, "handleInviteLiveInterconnect failed, activity is null")
            return
        }
        if (activity is FragmentActivity) {
            val fragmentManager = activity.supportFragmentManager
            // Every added, non-detached fragment that implements IAcceptInviteOnMicCallback
            // receives the call, so more than one fragment may react.
            for (fragment in fragmentManager.fragments) {
                if (fragment.isAdded && !fragment.isDetached && fragment is IAcceptInviteOnMicCallback) {
                    fragment.showAcceptInviteOnMicDialog(isAccept, sid, unicast, info)
                }
            }
        } else {
            // When the activity is not a FragmentActivity, nothing is shown if info is null. The
            // token becomes the builder's label and isAccept becomes enabled. The dialog is
            // skipped if the activity is finishing.
            info?.let {
                val liveRoomBuilder = LiveRoomBuilder(activity, sid, it.uid)
                liveRoomBuilder.label = token
                liveRoomBuilder.enabled = isAccept
                liveRoomBuilder.cover = liveRoomBuilder.cover
                val loginUser = ServiceAxis.getService(ILoginService::class.java)?.getLoginUserInfo()?.value//本地用户信息
                if (!activity.isFinishing) {
                    InviteDialogUtils.showInviteDialog(info, loginUser, liveRoomBuilder)
                }

            }
        }
    }

    /**
     * Only JsonParseException is turned into null; any other exception reaches the caller.
     */
    private fun parseOrNull(parser: JsonParser, text: String): JsonElement? {
        return try {
            parser.parse(text)
        } catch (e: JsonParseException) {
            null
        }
    }

    // 清除邀请状态
    private fun clearInviteState() {
        // Clearing writes null bytes and a time of 0 to the two keys. It also broadcasts a
        // "STOP_PLAY_MEDIA" intent from the application context.
        MmkvPreferences.getInstance().putBytes("client_invite_info", null)
        MmkvPreferences.getInstance().putLong("client_invite_time", 0)
        StorageManager.getAppContext().sendBroadcast(Intent("STOP_PLAY_MEDIA"))
    }

    override fun onLiveInterconnectEnd(info: LpfLiveinterconnect.LiveInterconnectEndUnicast) {

    }

    /**
     * This subclass captures the generic type UserInfo? so Gson can deserialize into it.
     */
    private class UserInfoTypeToken : TypeToken<LpfUser.UserInfo?>()
}
