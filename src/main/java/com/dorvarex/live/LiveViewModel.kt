/*
 * Holds the state of a live room screen as LiveData and keeps it in step with the live SDK. onInit
 * registers the ILiveSdk and IPublicScreen implementations. bindSdkManager then stores the SDK
 * manager, hands it to ILiveSdk and subscribes this object to room info events; onCleared
 * unsubscribes it. Mic and room status events become audio, video and on-camera user state, and
 * role decides who counts as speaker or audience. User reports and user info requests go out
 * through ServiceMessenger, and ReportCallback and UserInfoCallback handle the replies.
 */
package com.dorvarex.live

import android.content.Context
import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.rpc.ServiceMessenger
import com.galbeto.live.livesdk.LiveSDKManager
import com.dorvarex.callme.framework.bean.UserInfo
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.live.business.ILiveSdk
import com.dorvarex.live.business.LiveSdkImpl
import com.dorvarex.live.core.base.BaseViewModel
import com.dorvarex.live.publicscreen.IPublicScreen
import com.dorvarex.live.publicscreen.PublicScreenImpl
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.yy.liveplatform.proto.nano.LpfUser
import tv.athena.auth.api.AuthModel
import tv.athena.klog.api.KLog
import tv.athena.live.api.roominfo.MicInfo
import tv.athena.live.api.roominfo.RoomInfoApi
import tv.athena.live.api.roominfo.RoomInfoWrapper
import tv.athena.live.base.manager.CommonViewModel
import tv.athena.live.base.manager.ComponentContext

class LiveViewModel : BaseViewModel(), RoomInfoApi.RoomInfoListener {

    companion object {
        const val TAG = "LiveViewModel"
    }

    /**
     * These three are set only by bindSdkManager and stay null until it runs.
     */
    var roomManager: CommonViewModel? = null
        private set
    var componentManager: ComponentContext? = null
        private set
    var sdkManager: LiveSDKManager? = null
        private set

    var ready = false
    var extraData: ByteArray? = null
    /**
     * Both room info callbacks compare this with Owner; it defaults to Audience.
     */
    var role: RoleType = RoleType.Audience
    val micState = MutableLiveData<Boolean?>() //申请下麦
    val videoState = MutableLiveData<Boolean?>()//远端用户是否关闭视频 为true关闭
    var roleTag: String = ""
    val micInfo = MutableLiveData<MicInfo?>()
    val audioState = MutableLiveData<Boolean>()//用户麦克风状态
    private val anchorLive = MutableLiveData<Boolean>() // 主播退出房间
    private val roomLive = MutableLiveData<Boolean>()
    val pubScreenState = MutableLiveData<Boolean>()

    /**
     * 当前被开启摄像头的主播用户信息
     */
    val speakerUser = MutableLiveData<LpfUser.UserInfo?>()

    /**
     * 当前被开启摄像头的听众用户信息
     */
    val audienceUser = MutableLiveData<LpfUser.UserInfo?>()

    override fun onInit(owner: LifecycleOwner) {
        // The later getApi lookups for ILiveSdk and IPublicScreen depend on these two
        // registrations.
        getManager()?.addApi(LiveSdkImpl(owner, this))?.addApi(PublicScreenImpl(owner, this))
    }

    fun bindSdkManager(manager: LiveSDKManager) {
        this.sdkManager = manager
        roomManager = manager.sessionManager
        componentManager = manager.getComponentManager()
        // ILiveSdk receives the manager first. The room info API is then fetched from it, and this
        // view model subscribes to mic and room status events.
        getApi(ILiveSdk::class.java)?.setLiveSdkManager(manager)
        getApi(ILiveSdk::class.java)?.getRoomInfoApi()?.addRoomInfoListener(this)
        roomLive.setValue(true)
    }

    override fun onCleared() {
        super.onCleared()
        // Removes the listener that bindSdkManager added.
        getApi(ILiveSdk::class.java)?.getRoomInfoApi()?.removeRoomInfoListener(this)
    }

    override fun onRoomInfoChange(micInfo: MicInfo?) {
        // micInfo receives every event, including null, before the null check returns early.
        this.micInfo.setValue(micInfo)
        micInfo ?: return
        // A mic entry that has no user is treated as uid 0.
        val uid = micInfo.getInfo().user?.uid ?: 0L
        val isSelf = uid == getCurrentUid()
        val isOwner = role == RoleType.Owner
        if (uid != getCurrentUid()) {
            Log.d("onRoomInfoChange", "remoteUid => ${micInfo.getStatus()}")
        }
        when (micInfo.getStatus()) {
            MicInfo.MicStatus.AUDIO_OPEN -> audioState.setValue(true)
            MicInfo.MicStatus.AUDIO_CLOSE -> audioState.setValue(false)
            MicInfo.MicStatus.VIDEO_OPEN -> {
                updateVideoState(uid, false)
                // Worked case: an owner sees their own video as the speaker, and an audience
                // viewer sees a remote user's video as the speaker. An owner seeing a remote user,
                // or a viewer seeing themself, fills audienceUser instead.
                if ((isOwner && isSelf) || (!isOwner && !isSelf)) {
                    speakerUser.setValue(micInfo.getInfo().user)
                } else {
                    audienceUser.setValue(micInfo.getInfo().user)
                }
            }
            MicInfo.MicStatus.VIDEO_CLOSE -> {
                // Closing video also sets the audio state to open. It clears whichever on-camera
                // slot the same role rule selects.
                updateVideoState(uid, true)
                audioState.setValue(true)
                if ((isOwner && isSelf) || (!isOwner && !isSelf)) {
                    speakerUser.setValue(null)
                } else {
                    audienceUser.setValue(null)
                }
            }
        }
    }

    override fun onRoomInfoStatusChange(roomInfoWrapper: RoomInfoWrapper?) {
        roomInfoWrapper?.let {
            // anchorLive changes only when the anchor status is 0, and it is then true only for
            // the Owner role.
            if (roomInfoWrapper.getAnchorLiveStatus() == 0) {
                anchorLive.setValue(role == RoleType.Owner)
            }
            KLog.d(TAG, "onRoomInfoChange businessType ${roomInfoWrapper.getBusinessType()}")
        }
    }

    fun getCurrentUid() = AuthModel.currentUid()

    /**
     * Events about the current user never change videoState, so it reflects only the remote side.
     */
    private fun updateVideoState(remoteUid: Long, close: Boolean) {
        if (remoteUid != getCurrentUid()) {
            videoState.setValue(close)
        }
    }

    fun attachActivity(context: FragmentActivity) {
    }

    /**
     * The container comes from the bound SDK manager's activity component, so bindSdkManager must
     * have run first.
     */
    fun showPublicScreen(isUserPublicScreen: Int, context: Context) {
        getApi(IPublicScreen::class.java)?.showPubScreen(
            isUserPublicScreen,
            context,
            sdkManager?.activityComponent?.baseChannelLiveContainer!!
        )
    }

    /**
     * sid and beReportUid are added only when they are non-null. The reporter is always the
     * current uid, and ReportCallback handles the reply.
     */
    fun reportUser(sid: Long?, beReportUid: Long?, illegalType: Int) {
        val params = hashMapOf<String, Any>()
        sid?.let {
            params["sid"] = it
        }
        params["reportUid"] = AuthModel.currentUid()
        beReportUid?.let {
            params["beReportUid"] = it
        }
        params["reportType"] = 2
        params["illegalType"] = illegalType
        ServiceMessenger.sendMapWithCallback(
            "callme_report",
            "report",
            params,
            ReportCallback()
        )
    }

    /**
     * UserInfoCallback sets this to the parsed user, or to null when the request fails or the data
     * cannot be parsed.
     */
    val userInfoData = MutableLiveData<UserInfo?>()
    fun fetchUserInfo(uid: Long) {
        val param = HashMap<String, Any>()
        param["uid"] = uid
        param["basicInfoCheck"] = false
        val callback = object : IMessageCallback3<UserInfo> {
            override fun onMessageSuccess(obj: UserInfo?, rspCode: Int, msg: String) {
                userInfoData.setValue(obj)
            }

            override fun onMessageFail(errCode: Int, error: Exception?) {
                userInfoData.setValue(null)
            }
        }
        val extendInfo: Map<String, String> = HashMap<String, String>()
        // 请求参数转为 json，转换失败时发送空对象
        val json = if (param.isNotEmpty()) {
            // If Gson fails, the error is logged and an empty JSON object is used, so the request
            // is still sent.
            try {
                Gson().toJson(param)
            } catch (e: JsonIOException) {
                Logger.e(
                    "ServiceWorker",
                    " parse map --> $param  to json string failed !!  msg --> ${e.message}"
                )
                e.printStackTrace()
                "{}"
            }
        } else {
            "{}"
        }
        // UserInfoCallback parses the raw reply into UserInfo and then calls the callback above.
        ServiceMessenger.sendMessage(
            "callme_user",
            "getUserInfo",
            json,
            UserInfoCallback(callback),
            "",
            extendInfo
        )
    }

}
