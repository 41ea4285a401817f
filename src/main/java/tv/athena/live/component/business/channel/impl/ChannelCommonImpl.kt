package tv.athena.live.component.business.channel.impl

import com.google.protobuf.nano.MessageNano
import com.yy.liveplatform.proto.nano.LpfChannel
import tv.athena.live.utils.ServiceUtils

/**
 * The channel's admin requests to the live platform's lpfChannel server: its managers and the users barred from
 * its chat.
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
