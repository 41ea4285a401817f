package tv.athena.live.component.business.channel.impl

import com.google.protobuf.nano.MessageNano
import com.yy.liveplatform.proto.nano.LpfChannel
import tv.athena.live.api.channel.ChannelApi
import tv.athena.live.base.arch.IComponentApi
import tv.athena.live.component.business.channel.ChannelComponent
import tv.athena.live.utils.ServiceUtils
import tv.athena.service.api.MessageResponse
import tv.athena.service.api.ServiceFailResult

/**
 * The channel component's api (invitations into the channel) and the channel's requests to the live platform's
 * lpfChannel server: its managers, the users barred from its chat, barring users from chat, kicking them out and
 * the members' heartbeats.
 */
class ChannelCommonImpl : ChannelApi {
    private var component: ChannelComponent? = null

    /** Joins the api to its component once all the room's components are made. */
    fun attach(component: ChannelComponent) {
        this.component = component
    }

    override fun getApiKey(): Class<out IComponentApi> = ChannelApi::class.java

    override fun inviteUserToChannelReq(anchorUid: Long, sid: Long, toUids: LongArray, extend: String, callback: ChannelApi.Callback?) {
        send("inviteUserToChannel", LpfChannel.InviteUserToChannelReq().also {
            it.anchorUid = anchorUid
            it.sid = sid
            it.toUids = toUids
            it.extend = extend
        }, object : ServiceUtils.CallBack<LpfChannel.InviteUserToChannelResp> {
            override fun get() = LpfChannel.InviteUserToChannelResp()

            override fun onMessageSuccess(response: MessageResponse<LpfChannel.InviteUserToChannelResp>) {
                if (response.message.code == 0) callback?.onSuccess() else callback?.onFailed()
            }

            override fun onMessageFail(result: ServiceFailResult, e: Exception?) {
                callback?.onFailed()
            }
        })
    }

    companion object {
        /** This member is still in the channel (its top and sub channel). */
        @JvmStatic
        fun sendHeartbeatReq(topSid: Long, subSid: Long, uid: Long, callback: ServiceUtils.CallBack<LpfChannel.HeartbeatResp>) =
            send("heartbeat", LpfChannel.HeartbeatReq().also {
                it.topSid = topSid
                it.subSid = subSid
                it.uid = uid
            }, callback)

        @JvmStatic
        fun getChannelManagers(sid: Long, callback: ServiceUtils.CallBack<LpfChannel.GetChannelManagersResp>) =
            send("getChannelManagers", LpfChannel.GetChannelManagersReq().also { it.sid = sid }, callback)

        /** Makes the user a manager of the channel (add true) or takes that away. */
        @JvmStatic
        fun editChannelManager(
            sid: Long, uid: Long, add: Boolean, callback: ServiceUtils.CallBack<LpfChannel.EditChannelManagerResp>
        ) = send("editChannelManager", LpfChannel.EditChannelManagerReq().also {
            it.sid = sid
            it.uid = uid
            it.add = add
        }, callback)

        @JvmStatic
        fun getDisableTextUsers(sid: Long, callback: ServiceUtils.CallBack<LpfChannel.GetDisableTextUsersResp>) =
            send("getDisableTextUsers", LpfChannel.GetDisableTextUsersReq().also { it.sid = sid }, callback)

        /** Bars the users from the channel's chat (disable true) or lets them speak again. */
        @JvmStatic
        fun disableUsers(
            sid: Long, uids: LongArray, disable: Boolean, reason: String,
            callback: ServiceUtils.CallBack<LpfChannel.DisableUserResp>
        ) = send("disableUser", LpfChannel.DisableUserReq().also {
            it.sid = sid
            it.uids = uids
            it.disable = disable
            it.reason = reason
        }, callback)

        /** Takes the users out of the channel and keeps them out for the given seconds. */
        @JvmStatic
        fun kickUsers(
            sid: Long, uids: LongArray, seconds: Long, reason: String,
            callback: ServiceUtils.CallBack<LpfChannel.KickUserResp>
        ) = send("kickUser", LpfChannel.KickUserReq().also {
            it.sid = sid
            it.uids = uids
            it.seconds = seconds
            it.reason = reason
        }, callback)

        private fun <T : MessageNano> send(function: String, req: MessageNano, callback: ServiceUtils.CallBack<T>) {
            val request = ServiceUtils.ServiceRequest().apply {
                serverName = "lpfChannel"
                functionName = function
                reqParam = req
            }
            ServiceUtils.sendRequest(request, callback)
        }
    }
}
