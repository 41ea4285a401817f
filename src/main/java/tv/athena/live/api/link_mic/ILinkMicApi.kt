/*
 * Declares the link-mic calls. Each takes a businessType, and the server requests report a typed
 * response through an optional IDataCallback. Users are String ids in the video and mic calls but
 * Long ids in the invite, close and seat calls.
 */
package tv.athena.live.api.link_mic

import android.view.ViewGroup
import com.dorvarex.callme.commonresource.callback.IDataCallback
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import tv.athena.live.base.arch.IComponentApi

/**
 * The room's link-mic component: invites, replies, seats and the streams of linked users.
 */
interface ILinkMicApi : IComponentApi {
    fun addVideo(sid: String, remoteUid: String, viewContainer: ViewGroup, businessType: Int)

    /**
     * Takes the same sid, remoteUid and businessType as addVideo, but no container view.
     */
    fun removeVideo(sid: String, remoteUid: String, businessType: Int)

    fun takeMic(uid: String, isEnable: Boolean, businessType: Int, callback: IDataCallback<Int>?)

    fun acceptInviteLiveInterconnectReq(
        info: LpfLiveinterconnect.LiveInterconnectInfo, businessType: Int, position: Int, extend: String,
        callback: IDataCallback<LpfLiveinterconnect.ReplyInviteLiveInterconnectResp>?
    )

    /**
     * Takes the same invite info and position as the accept call and gets the same response type,
     * with a busy flag in place of extend.
     */
    fun refuseInviteLiveInterconnectReq(
        info: LpfLiveinterconnect.LiveInterconnectInfo, businessType: Int, position: Int, isBusy: Boolean,
        callback: IDataCallback<LpfLiveinterconnect.ReplyInviteLiveInterconnectResp>?
    )

    fun sendInviteReq(
        inviteUid: Long, inviteSid: Long, position: Int, businessType: Int, extend: String,
        callback: IDataCallback<LpfLiveinterconnect.InviteLiveInterconnectResp>?
    )

    fun closeLiveInterconnectReq(closeUid: Long, businessType: Int, callback: IDataCallback<LpfLiveinterconnect.CloseLiveInterconnectResp>?)

    fun opLivePositionReq(
        opUid: Long, opPosition: Int, opObject: Int, opType: Int,
        callback: IDataCallback<LpfLiveinterconnect.OpLivePositionResp>?
    )
}
