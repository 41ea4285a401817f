/*
 * Sends the lpfChannel server's entranceChannel request, which enters or leaves a channel, and
 * hands its answer to the given callback.
 */
package tv.athena.live.component.business.channel.request

import com.yy.liveplatform.proto.nano.LpfChannel
import tv.athena.live.utils.ServiceUtils

/**
 * The channel requests of the live platform's lpfChannel server.
 */
object ChannelRequest {

    /** Enters the channel (entrance true) or leaves it (false). */
    @JvmStatic
    fun entranceChannelReq(
        uid: Long, userName: String?, sid: Long, entrance: Boolean, password: String?, token: String?,
        positionToken: String?, extend: String?, callback: ServiceUtils.CallBack<LpfChannel.EntranceChannelResp>
    ) {
        // Each nullable text field is sent as an empty string when null, so callers may leave out
        // name, password, tokens and extend.
        val req = LpfChannel.EntranceChannelReq().also {
            it.uid = uid
            it.userName = userName ?: ""
            it.sid = sid
            it.entrance = entrance
            it.password = password ?: ""
            it.token = token ?: ""
            it.positionToken = positionToken ?: ""
            it.extend = extend ?: ""
        }
        val request = ServiceUtils.ServiceRequest().apply {
            serverName = "lpfChannel"
            functionName = "entranceChannel"
            reqParam = req
        }
        // The request is only sent here; success or failure reaches the caller through callback.
        ServiceUtils.sendRequest(request, callback)
    }
}
