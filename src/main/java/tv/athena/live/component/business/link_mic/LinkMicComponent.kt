/*
 * Runs this user's link-mic requests against the lpfLiveinterconnect server and lets other
 * components do the media work. Invites, answers to invites and ending a link each build a
 * request, the invite and the end carrying this room's sid, sent through send or, for the invite,
 * LinkMicRepository; the shared Call turns each answer into IDataCallback success or failure by
 * its code. Taking the mic is left to the broadcast component and showing linked videos to the
 * video-area component, both looked up through the component manager. Seat operations are not sent
 * and always fail.
 */
package tv.athena.live.component.business.link_mic

import android.view.ViewGroup
import com.dorvarex.callme.commonresource.callback.IDataCallback
import com.google.protobuf.nano.MessageNano
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import tv.athena.live.annotation.ComponentRegister
import tv.athena.live.api.broadcast.IBroadcastComponentApi
import tv.athena.live.api.link_mic.ILinkMicApi
import tv.athena.live.api.videoarea.VideoAreaComponentApi
import tv.athena.live.base.arch.IComponentApi
import tv.athena.live.base.arch.IComponentView
import tv.athena.live.base.arch.IComponentViewModel
import tv.athena.live.base.component.BaseComponent
import tv.athena.live.component.business.link_mic.repository.LinkMicRepository
import tv.athena.live.utils.AthLog
import tv.athena.live.utils.ServiceUtils
import tv.athena.service.api.MessageResponse
import tv.athena.service.api.ServiceFailResult

/**
 * 连麦模块: the link-mic requests of this room (invite, answer, end) to the lpfLiveinterconnect server, this user's
 * mic (its audio and video sent while on a seat) and the linked users' videos, shown by the video-area component.
 */
@ComponentRegister(description = "连麦模块")
class LinkMicComponent : BaseComponent<ILinkMicApi, IComponentView<IComponentViewModel>, IComponentViewModel>() {

    private val repository = LinkMicRepository()

    override fun createApi(): ILinkMicApi = Api()

    override fun createView(): IComponentView<IComponentViewModel>? = null

    override fun createViewModel(): IComponentViewModel? = null

    override fun onAllComponentsReady() {
    }

    /**
     * Room sid for requests; 0 when the context or its view model is missing, or its sid is null.
     */
    private fun sid(): Long = componentContext?.viewModel?.sid ?: 0L

    /** Hands an lpfLiveinterconnect answer to the caller's callback: code 0 is done, any other code a failure. */
    private class Call<T : LpfLiveinterconnect.CodeResp>(
        private val answer: T,
        private val callback: IDataCallback<T>?
    ) : ServiceUtils.CallBack<T> {
        /**
         * Hands ServiceUtils the empty response message of the request's type, the same instance
         * on each call.
         */
        override fun get(): MessageNano = answer

        override fun onMessageSuccess(response: MessageResponse<T>) {
            val message = response.message
            // A reply with code 0 is passed on whole; any other code goes to onDataNotAvailable
            // with the server's code and message, e.g. code 3 gives onDataNotAvailable(3,
            // message).
            if (message.code == 0) callback?.onDataLoaded(message) else callback?.onDataNotAvailable(message.code, message.message)
        }

        override fun onMessageFail(result: ServiceFailResult, e: Exception?) {
            AthLog.error(TAG, "link-mic request fail ${result.resultCode}")
            // A transport failure uses the service's result code and description, a null
            // description becoming empty.
            callback?.onDataNotAvailable(result.resultCode, result.description ?: "")
        }
    }

    private fun <T : LpfLiveinterconnect.CodeResp> send(function: String, req: MessageNano, call: Call<T>) {
        val request = ServiceUtils.ServiceRequest().apply {
            serverName = "lpfLiveinterconnect"
            functionName = function
            reqParam = req
        }
        ServiceUtils.sendRequest(request, call)
    }

    /**
     * Accept and refuse differ only in the flags passed here: acceptance is never busy and a
     * refusal carries no extend.
     */
    private fun reply(
        info: LpfLiveinterconnect.LiveInterconnectInfo, businessType: Int, position: Int, accept: Boolean, busy: Boolean,
        extend: String, callback: IDataCallback<LpfLiveinterconnect.ReplyInviteLiveInterconnectResp>?
    ) {
        val req = LpfLiveinterconnect.ReplyInviteLiveInterconnectReq().also {
            it.inviteUserInfo = info
            it.position = position
            it.isAccept = accept
            it.isBusy = busy
            it.extend = extend
            it.businessType = businessType
        }
        send("replyInviteLiveInterconnect", req, Call(LpfLiveinterconnect.ReplyInviteLiveInterconnectResp(), callback))
    }

    private inner class Api : ILinkMicApi {
        override fun getApiKey(): Class<out IComponentApi> = ILinkMicApi::class.java

        override fun addVideo(sid: String, remoteUid: String, viewContainer: ViewGroup, businessType: Int) {
            // Does nothing when the component manager or the video-area api is missing.
            componentManager?.getApi(VideoAreaComponentApi::class.java)?.addVideo(sid, remoteUid, viewContainer)
        }

        override fun removeVideo(sid: String, remoteUid: String, businessType: Int) {
            componentManager?.getApi(VideoAreaComponentApi::class.java)?.removeVideo(sid, remoteUid)
        }

        /** This user on (or off) the mic: its audio and video are sent to the room, or no longer. */
        override fun takeMic(uid: String, isEnable: Boolean, businessType: Int, callback: IDataCallback<Int>?) {
            // Acts only when the uid is this user's, compared as a string; without a room context
            // the uid never matches. Going off the mic calls stopLive, which stops both local
            // streams.
            if (uid == componentContext?.viewModel?.myUid?.toString()) {
                val broadcast = componentManager?.getApi(IBroadcastComponentApi::class.java)
                if (isEnable) broadcast?.startPublishStream() else broadcast?.stopLive()
            }
            // The callback is told 0 in every case, also when the uid was another user's and
            // nothing was done.
            callback?.onDataLoaded(0)
        }

        override fun acceptInviteLiveInterconnectReq(
            info: LpfLiveinterconnect.LiveInterconnectInfo, businessType: Int, position: Int, extend: String,
            callback: IDataCallback<LpfLiveinterconnect.ReplyInviteLiveInterconnectResp>?
        ) = reply(info, businessType, position, true, false, extend, callback)

        override fun refuseInviteLiveInterconnectReq(
            info: LpfLiveinterconnect.LiveInterconnectInfo, businessType: Int, position: Int, isBusy: Boolean,
            callback: IDataCallback<LpfLiveinterconnect.ReplyInviteLiveInterconnectResp>?
        ) = reply(info, businessType, position, false, isBusy, "", callback)

        override fun sendInviteReq(
            inviteUid: Long, inviteSid: Long, position: Int, businessType: Int, extend: String,
            callback: IDataCallback<LpfLiveinterconnect.InviteLiveInterconnectResp>?
        ) {
            val req = LpfLiveinterconnect.InviteLiveInterconnectReq().also {
                it.sid = sid()
                it.inviteUid = inviteUid
                it.inviteSid = inviteSid
                it.position = position
                it.businessType = businessType
                it.extend = extend
            }
            // Goes through LinkMicRepository rather than send, with the same Call handling of the
            // answer.
            repository.sendInviteLiveInterconnect(req, Call(LpfLiveinterconnect.InviteLiveInterconnectResp(), callback))
        }

        override fun closeLiveInterconnectReq(
            closeUid: Long, businessType: Int, callback: IDataCallback<LpfLiveinterconnect.CloseLiveInterconnectResp>?
        ) {
            val req = LpfLiveinterconnect.CloseLiveInterconnectReq().also {
                // Ends the link of closeUid in this room.
                it.sid = sid()
                it.closeUid = closeUid
                it.businessType = businessType
            }
            send("closeLiveInterconnect", req, Call(LpfLiveinterconnect.CloseLiveInterconnectResp(), callback))
        }

        /** Nothing in the room calls it; the seat operations are not a request of the server here. */
        override fun opLivePositionReq(
            opUid: Long, opPosition: Int, opObject: Int, opType: Int, callback: IDataCallback<LpfLiveinterconnect.OpLivePositionResp>?
        ) {
            AthLog.error(TAG, "opLivePositionReq: no seat operation on this server")
            // Fails at once with code -1, sending nothing.
            callback?.onDataNotAvailable(-1, "unsupported")
        }
    }

    companion object {
        private const val TAG = "LinkMicComponent"
    }
}
