package com.dorvarex.live.business

import android.view.ViewGroup
import com.galbeto.live.livesdk.LiveSDKManager
import com.dorvarex.live.core.IBaseApi
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import com.yy.liveplatform.proto.nano.LpfUser
import com.dorvarex.callme.commonresource.callback.IDataCallback
import tv.athena.live.api.admin.AdminApi
import tv.athena.live.api.channel.ChannelApi
import tv.athena.live.api.chatroom.ChatRoomApi
import tv.athena.live.api.link_mic.ILinkMicApi
import tv.athena.live.api.roominfo.RoomInfoApi

/**
 * 类名：ILiveSdk
 *
 */
interface ILiveSdk : IBaseApi {

    // liveSdkmanager 不放入交给外部传入给次接口
    fun setLiveSdkManager(manager: LiveSDKManager)

    /**
     * Returns null while no LiveSDKManager has been set, so callers must handle null until
     * setLiveSdkManager is called.
     */
    fun getLinkMicApi(): ILinkMicApi?

    fun getRoomInfoApi(): RoomInfoApi?

    fun getChatRoomApi(): ChatRoomApi?

    fun getAdminApi(): AdminApi?

    /**
     * LiveSDK的预览
     * @param viewGroup 渲染视图的容器
     */
    fun startPreview(viewGroup: ViewGroup)

    /**
     * Pairs with startPreview. In LiveSdkImpl this does nothing when no manager is set.
     */
    fun stopPreview()

    /**
     * 开始直播
     * @param extend 额外参数
     * @param callback 结果回调
     */
    fun startLive(extend: String?, liveBzType: Int, callback: IDataCallback<Int>? = null)

    /**
     * 结束直播
     */
    fun stopLive()


    /**
     * LiveSDK离开房间
     */
    fun leaveRoom(uid: Long, anchorUid: Long, sid: Long)

    /**
     * 视频加入，传入sid、远端uid和渲染视图容器
     */
    fun addVideo(sid: String, remoteUid: String, viewContainer: ViewGroup)

    /**
     * 移除视频，根据sid和远端uid移除
     */
    fun removeVideo(sid: String, remoteUid: String)

    /**
     * 连麦视频加入，传入sid、远端uid和渲染视图容器
     */
    fun linkMic(sid: String, remoteUid: String, viewContainer: ViewGroup, businessType: Int)

    /**
     * 移除连麦视频，根据sid和远端uid移除
     */
    fun offMic(sid: String, remoteUid: String, businessType: Int)

    /**
     * The uid is sent on as a decimal string. LiveSdkImpl calls this with false and business type
     * 1 on destroy, before it leaves the room.
     */
    fun takeMic(uid: Long, isEnable: Boolean, businessType: Int)

    /**
     * position is the seat being taken. LiveSdkImpl always forwards an empty string as the extra
     * content, and replyInviteUserInfo is passed through unchanged.
     */
    fun acceptInviteLiveInterconnectReq(replyInviteUserInfo: LpfLiveinterconnect.LiveInterconnectInfo,
                                        businessType: Int,
                                        position: Int,
                                        callBack: IDataCallback<LpfLiveinterconnect.ReplyInviteLiveInterconnectResp>)

    /**
     * 发起连麦邀请
     * @param inviteUid 被邀请者uid
     * @param inviteSid 被邀请者频道id
     * @param position 坑位
     * @param businessType 业务类型
     * @param extend 附加内容
     * @param callback 结果回调
     */
    fun sendInviteReq(inviteUid: Long, inviteSid: Long,
                      position: Int, businessType: Int,
                      extend: String, callback: IDataCallback<LpfLiveinterconnect.InviteLiveInterconnectResp>)

    /**
     * 进入房间
     * @param uid 用户id
     * @param userName 用户昵称
     * @param sid 直播间频道id
     * @param channelTitle 直播间标题
     * @param streamerId 主播uid
     * @param streamerNickName 主播名称
     * @param password 进入直播间的密码
     * @param token 进入直播间凭证
     * @param positionToken 点位token
     * @param entranceChannleCallBack 进入直播间结果回调
     */
    fun entranceRoom(uid: Long,
                     userName: String,
                     sid: Long,
                     channelTitle: String,
                     streamerId: Long,
                     streamerNickName: String,
                     option: Boolean,
                     password: String,
                     token: String,
                     positionToken: String,
                     entranceChannleCallBack: ChannelApi.EntranceChannelCallBack?)

    /**
     * 邀请用户加入房间
     * @param anchorUid 主播uid
     * @param sid 通道id
     * @param toUids 邀请用户uid
     * @param extend 附加内容
     * @param callback 结果回调
     */
    fun inviteUserToChannelReq(anchorUid: Long, sid: Long, toUids: LongArray, extend: String, callback: ChannelApi.Callback?)

    fun playMp3(audioPath: String)

    /**
     * audioPath is resolved against the app cache directory, not used as an absolute path. Nothing
     * is stopped when that file does not exist.
     */
    fun stopMp3(audioPath: String)

    /**
     * 关闭连麦
     * @param closeUid 被关闭连麦的uid
     * @param businessType 业务类型
     * @param callback 结果回调
     */
    fun closeLiveInterconnectReq(closeUid: Long, businessType: Int, callback: IDataCallback<LpfLiveinterconnect.CloseLiveInterconnectResp>)

    /**
     * 坑位操作
     * @param opUid 操作对象UID
     * @param opPosition 操作的坑位
     * @param opObject 操作对象
     * @param opType 操作类型
     * @param callBack 结果回调
     */
    fun opLivePositionReq(opUid: Long, opPosition: Int, opObject: Int, opType: Int, callBack: IDataCallback<LpfLiveinterconnect.OpLivePositionResp>?)

    /**
     * 麦克风收音开关
     */
    fun enableAudio(isEnable: Boolean)

    /**
     * 获取坑位信息
     * @param position 坑位
     */
    fun getMicInfo(position: Int): LpfLiveinterconnect.LiveInterconnectInfo?

    /**
     * 所有坑位信息
     */
    fun getMicInfos(): Map<Int, LpfLiveinterconnect.LiveInterconnectInfo>?

    /**
     * 该坑位是否上麦
     * @param position 坑位
     */
    fun isMicConnect(position: Int): Boolean

    /**
     * 获取坑位用户信息
     * @param position 坑位
     */
    fun getMicUserInfo(position: Int): LpfUser.UserInfo?

    /**
     * 获取uid对应的坑位
     * @param uid 用户
     */
    fun getMicPositionByUid(uid: Long): Int

    fun startPublishStream()

    class LiveSdkPlaceholder

}
