/*
 * Turns the lpfLiveinterconnect server's unicasts into calls on the registered link-mic listeners.
 * It registers itself on the Sly bus when made, and for each unicast of that server parses the
 * message, by its function name, into the matching nano message and hands it to every listener;
 * other servers and unknown function names are ignored.
 */
package tv.athena.live.component.business.link_mic

import com.google.protobuf.nano.MessageNano
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import tv.athena.annotation.MessageBinding
import tv.athena.annotation.ServiceRegister
import tv.athena.core.sly.EventBus2
import tv.athena.klog.api.KLog
import tv.athena.live.api.link_mic.ILinkMicService
import tv.athena.service.api.event.ServiceUnicastEvent

/**
 * Hands the link-mic unicasts of the lpfLiveinterconnect server to the listeners, parsed.
 */
@ServiceRegister(serviceInterface = ILinkMicService::class)
class LinkMicServiceImpl : ILinkMicService {
    private val listeners = arrayListOf<ILinkMicService.LinkMicUnicastListener>()

    init {
        EventBus2.SlyBus.register(this)
    }

    override fun addLinkMicUnicastListener(listener: ILinkMicService.LinkMicUnicastListener) {
        // A listener already present is not added again, so each is told once per unicast.
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    override fun removeLinkMicUnicastListener(listener: ILinkMicService.LinkMicUnicastListener) {
        listeners.remove(listener)
    }

    @MessageBinding
    fun registerUnicast(event: ServiceUnicastEvent) {
        if (event.serverName != "lpfLiveinterconnect") return
        try {
            when (event.funcName) {
                "inviteLiveInterconnectUnicast" -> {
                    val info = MessageNano.mergeFrom(LpfLiveinterconnect.InviteLiveInterconnectUnicast(), event.message)
                    // Listeners are called on a copy of the list, so one may remove itself or
                    // another while being told.
                    listeners.toList().forEach { it.onInviteLiveInterconnect(info) }
                }
                "inviteLiveInterconnectResultUnicast" -> {
                    val info = MessageNano.mergeFrom(LpfLiveinterconnect.InviteLiveInterconnectResultUnicast(), event.message)
                    listeners.toList().forEach { it.onInviteLiveInterconnectResult(info) }
                }
                "liveInterconnectEndUnicast" -> {
                    val info = MessageNano.mergeFrom(LpfLiveinterconnect.LiveInterconnectEndUnicast(), event.message)
                    listeners.toList().forEach { it.onLiveInterconnectEnd(info) }
                }
            }
        } catch (e: Exception) {
            // A message that fails to parse is only logged; no listener hears of it.
            KLog.error("LinkMicServiceImpl", "parse ${event.funcName} fail", e)
        }
    }
}
