package tv.athena.live.api.link_mic

import com.yy.liveplatform.proto.nano.LpfLiveinterconnect

/**
 * The link-mic messages the live platform sends to this user: an invite, the answer to one's own invite, and the
 * end of a link-mic.
 */
interface ILinkMicService {

    interface LinkMicUnicastListener {
        fun onInviteLiveInterconnect(info: LpfLiveinterconnect.InviteLiveInterconnectUnicast)

        fun onInviteLiveInterconnectResult(info: LpfLiveinterconnect.InviteLiveInterconnectResultUnicast)

        fun onLiveInterconnectEnd(info: LpfLiveinterconnect.LiveInterconnectEndUnicast)
    }

    fun addLinkMicUnicastListener(listener: LinkMicUnicastListener)

    fun removeLinkMicUnicastListener(listener: LinkMicUnicastListener)
}
