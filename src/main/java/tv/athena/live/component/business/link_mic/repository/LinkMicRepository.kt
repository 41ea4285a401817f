/*
 * Sends the lpfLiveinterconnect server's inviteLiveInterconnect request for the given invite and
 * hands the answer, or the failure, to the callback.
 */
package tv.athena.live.component.business.link_mic.repository

import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import tv.athena.live.utils.ServiceUtils
import tv.athena.service.api.IMessageCallback

/**
 * The link-mic requests of the live platform's lpfLiveinterconnect server.
 */
class LinkMicRepository {

    fun sendInviteLiveInterconnect(
        req: LpfLiveinterconnect.InviteLiveInterconnectReq,
        callback: IMessageCallback<LpfLiveinterconnect.InviteLiveInterconnectResp>
    ) {
        // The request names the server and function; the message goes out as the caller built it.
        val request = ServiceUtils.ServiceRequest().apply {
            serverName = "lpfLiveinterconnect"
            functionName = "inviteLiveInterconnect"
            reqParam = req
        }
        ServiceUtils.sendRequest(request, callback)
    }
}
