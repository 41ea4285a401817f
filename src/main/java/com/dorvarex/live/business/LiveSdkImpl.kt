/*
 * Implements the live-room contract by forwarding each call to a sub-API of the LiveSDKManager
 * (broadcast, link-mic, video area, room info or channel), or to the IChannelService found through
 * ServiceAxis for entering and leaving a room. The manager lives in one nullable field that
 * setLiveSdkManager fills. Until then, every manager-backed command does nothing and every getter
 * returns null, because each chain uses safe calls. ViewModelHolder drives the lifecycle:
 * onDestroy takes the current user's mic off and then leaves the room described by the view
 * model's room manager. The seat queries are all built on getMicInfo and getMicInfos.
 */
package com.dorvarex.live.business

import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.galbeto.live.livesdk.LiveSDKManager
import com.dorvarex.live.LiveViewModel
import com.dorvarex.live.core.base.ViewModelHolder
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import com.yy.liveplatform.proto.nano.LpfUser
import java.io.File
import tv.athena.auth.api.AuthModel
import tv.athena.core.axis.ServiceAxis
import tv.athena.klog.api.KLog
import com.dorvarex.callme.commonresource.callback.IDataCallback
import tv.athena.live.api.admin.AdminApi
import tv.athena.live.api.channel.ChannelApi
import tv.athena.live.api.channel.IChannelService
import tv.athena.live.api.chatroom.ChatRoomApi
import tv.athena.live.api.link_mic.ILinkMicApi
import tv.athena.live.api.roominfo.RoomInfoApi
import tv.athena.util.AppContextHolder

/**
 * 类名：LiveSdkImpl
 *
 */
class LiveSdkImpl constructor(owner: LifecycleOwner, viewModel: LiveViewModel) : ViewModelHolder(owner, viewModel), ILiveSdk {
    /**
     * Only setLiveSdkManager writes this field, and nothing here clears it, so a manager set once
     * stays in use for this holder's lifetime.
     */
    private var sdkManager: LiveSDKManager? = null
    private val liveViewModel = viewModel

    private val logTag = "LiveSdkImpl"

    override fun onCreate() {
    }

    /**
     * Runs the two steps in a fixed order: first takeMic with isEnable false and businessType 1
     * for the AuthModel uid, then leaveRoom.
     */
    override fun onDestroy() {
        KLog.info(logTag, "onDestroy")
        takeMic(AuthModel.getUid(), false, 1)
        // When the view model has no room manager, both the anchor uid and the sid fall back to 0
        // rather than skipping the call.
        leaveRoom(AuthModel.getUid(), liveViewModel.roomManager?.roomOwnerUid ?: 0, liveViewModel.roomManager?.sid ?: 0)
    }

    override fun setLiveSdkManager(manager: LiveSDKManager) {
        sdkManager = manager
    }

    override fun getLinkMicApi(): ILinkMicApi? = sdkManager?.getLinkMicApi()

    override fun getRoomInfoApi(): RoomInfoApi? = sdkManager?.getRoomInfoApi()

    override fun getChatRoomApi(): ChatRoomApi? = sdkManager?.getChatRoomApi()

    override fun getAdminApi(): AdminApi? = sdkManager?.getAdminApi()

    override fun startPreview(viewGroup: ViewGroup) {
        sdkManager?.getBroadcastApi()?.startPreview(viewGroup)
    }

    override fun stopPreview() {
        sdkManager?.getBroadcastApi()?.stopPreview()
    }

    /**
     * Only extend, liveBzType and callback come from the caller; the two leading arguments are
     * always empty strings and the last is always false.
     */
    override fun startLive(extend: String?, liveBzType: Int, callback: IDataCallback<Int>?) {
        sdkManager?.getBroadcastApi()?.startLive("", "", extend, liveBzType, callback, false)
    }


    override fun stopLive() {
        sdkManager?.getBroadcastApi()?.stopLive()
    }

    /**
     * Resolves IChannelService through ServiceAxis rather than sdkManager, so it runs even before
     * setLiveSdkManager; if the lookup returns null, nothing happens.
     */
    override fun leaveRoom(uid: Long, anchorUid: Long, sid: Long) {
        ServiceAxis.getService(IChannelService::class.java)?.run {
            leaveChannel(uid, anchorUid, sid)
        }
    }


    override fun addVideo(sid: String, remoteUid: String, viewContainer: ViewGroup) {
        sdkManager?.getVideoAreaApi()?.addVideo(sid, remoteUid, viewContainer)
    }

    override fun removeVideo(sid: String, remoteUid: String) {
        sdkManager?.getVideoAreaApi()?.removeVideo(sid, remoteUid)
    }

    /**
     * Unlike addVideo, which uses the video-area API, this forwards to the link-mic API's addVideo
     * together with businessType.
     */
    override fun linkMic(sid: String, remoteUid: String, viewContainer: ViewGroup, businessType: Int) {
        sdkManager?.getLinkMicApi()?.addVideo(sid, remoteUid, viewContainer, businessType)
    }

    override fun offMic(sid: String, remoteUid: String, businessType: Int) {
        sdkManager?.getLinkMicApi()?.removeVideo(sid, remoteUid, businessType)
    }

    override fun takeMic(uid: Long, isEnable: Boolean, businessType: Int) {
        // The uid is sent as a string and the result callback is null, so the caller never learns
        // whether the request succeeded.
        sdkManager?.getLinkMicApi()?.takeMic(uid.toString(), isEnable, businessType, null)
    }

    override fun acceptInviteLiveInterconnectReq(replyInviteUserInfo: LpfLiveinterconnect.LiveInterconnectInfo, businessType: Int, position: Int, callBack: IDataCallback<LpfLiveinterconnect.ReplyInviteLiveInterconnectResp>) {
        // An empty string is passed as the fourth argument between position and the callback.
        sdkManager?.getLinkMicApi()?.acceptInviteLiveInterconnectReq(replyInviteUserInfo, businessType, position, "", callBack)
    }

    override fun sendInviteReq(inviteUid: Long, inviteSid: Long, position: Int, businessType: Int, extend: String, callback: IDataCallback<LpfLiveinterconnect.InviteLiveInterconnectResp>) {
        sdkManager?.getLinkMicApi()?.sendInviteReq(inviteUid, inviteSid, position, businessType, extend, callback)
    }

    override fun entranceRoom(uid: Long, userName: String, sid: Long, channelTitle: String, streamerId: Long, streamerNickName: String, option: Boolean, password: String, token: String, positionToken: String, entranceChannleCallBack: ChannelApi.EntranceChannelCallBack?) {
        ServiceAxis.getService(IChannelService::class.java)?.run {
            // Passes null in the slot just before the result callback.
            entranceChannel(uid, userName, sid, password, token, positionToken, null, entranceChannleCallBack)
        }
    }

    override fun inviteUserToChannelReq(anchorUid: Long, sid: Long, toUids: LongArray, extend: String, callback: ChannelApi.Callback?) {
        sdkManager?.getChannelApi()?.inviteUserToChannelReq(anchorUid, sid, toUids, extend, callback)
    }

    override fun playMp3(audioPath: String) {
        // 空实现
    }

    override fun stopMp3(audioPath: String) {
        // audioPath is resolved against the app cache directory, so "a.mp3" becomes
        // cacheDir/a.mp3, and the player is stopped by that absolute path.
        val file = File(AppContextHolder.appContext.cacheDir, audioPath)
        if (file.exists()) {
            sdkManager?.getBroadcastApi()?.run {
                //  获取到 audioFilePlayer 对象
                getAudioFilePlayer()?.stop(file.absolutePath)
            }
        } else {
            // A missing file is only logged; the player is not touched.
            KLog.info(logTag, "stopMp3 fail,file not exist")
        }
    }

    override fun closeLiveInterconnectReq(closeUid: Long, businessType: Int, callback: IDataCallback<LpfLiveinterconnect.CloseLiveInterconnectResp>) {
        sdkManager?.getLinkMicApi()?.closeLiveInterconnectReq(closeUid, businessType, callback)
    }

    override fun opLivePositionReq(opUid: Long, opPosition: Int, opObject: Int, opType: Int, callBack: IDataCallback<LpfLiveinterconnect.OpLivePositionResp>?) {
        sdkManager?.getLinkMicApi()?.opLivePositionReq(opUid, opPosition, opObject, opType, callBack)
    }

    override fun enableAudio(isEnable: Boolean) {
        sdkManager?.getBroadcastApi()?.enableAudio(isEnable)
    }

    override fun getMicInfo(position: Int): LpfLiveinterconnect.LiveInterconnectInfo? {
        return sdkManager?.getRoomInfoApi()?.getMicInfo(position)
    }

    override fun getMicInfos(): Map<Int, LpfLiveinterconnect.LiveInterconnectInfo>? {
        return sdkManager?.getRoomInfoApi()?.getMicInfos()
    }

    override fun isMicConnect(position: Int): Boolean {
        val micInfo = getMicInfo(position)
        // Returns false when sdkManager is unset, when the seat has no info, or when liveStatus is
        // anything other than 1.
        return micInfo != null && micInfo.liveStatus == 1
    }

    override fun getMicUserInfo(position: Int): LpfUser.UserInfo? {
        val micInfo = getMicInfo(position)
        // Returns null both when the seat has no info and when the info carries no user.
        return micInfo?.user
    }

    /**
     * Scans the seat map and returns the first key whose user uid matches; with {0: uid 5, 2: uid
     * 9}, uid 9 yields 2. If the same uid sits on two seats, the map's iteration order decides
     * which one is returned.
     */
    override fun getMicPositionByUid(uid: Long): Int {
        getMicInfos()?.let { it ->
            for (pos in it.keys) {
                it[pos]?.user?.let {
                    if (it.uid == uid) {
                        return pos
                    }
                }
            }
        }
        // Returned when there is no match, when the map is null, or when sdkManager is unset, so
        // callers must treat -1 as "not seated".
        return -1
    }

    override fun startPublishStream() {
        sdkManager?.getBroadcastApi()?.startPublishStream()
    }
}
