package tv.athena.live.component.business.channel.impl

import com.google.protobuf.nano.MessageNano
import com.yy.liveplatform.proto.nano.LpfChannel
import tv.athena.live.utils.ServiceUtils

/**
 * The channel's admin requests to the live platform's lpfChannel server: its managers, the users barred from
 * its chat, barring users from chat and kicking them out.
 */
class ChannelCommonImpl {
    companion object {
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
