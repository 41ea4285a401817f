package com.dorvarex.live.api

import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import com.yy.liveplatform.proto.nano.LpfUser

/**
 * Callback that shows the dialog for accepting an on-mic invite. Both the message and the host
 * info may be null.
 */
interface IAcceptInviteOnMicCallback {

    /**
     * 展示是否同意连接的窗口
     * @param isInviteOnMic 是否为邀请连麦
     * @param inviteRoomId 邀请房间
     * @param inviteMessage 邀请消息体
     * @param hostUserInfo 邀请人信息，body中并么只有Uid
     */
    fun showAcceptInviteOnMicDialog(
        isInviteOnMic: Boolean,
        inviteRoomId: Long,
        inviteMessage: LpfLiveinterconnect.InviteLiveInterconnectUnicast?,
        hostUserInfo: LpfUser.UserInfo?
    )

}
