package com.dorvarex.callme.initialization

import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.rxbus.RxBus
import tv.athena.annotation.MessageBinding
import tv.athena.auth.api.event.KickOutEvent
import tv.athena.core.sly.EventBus2
import tv.athena.service.api.event.ServiceBroadcastEvent
import tv.athena.service.api.event.ServiceUnicastEvent

/**
 * Relays EventBus2 messages onto RxBus for RxBus subscribers.
 */
object GlobalMessageCenter {
    fun init() {
        Logger2.info("GlobalMessageCenter", "GlobalMessageCenter init")
        // Handlers marked @MessageBinding get no events until init runs.
        EventBus2.subscribe(this)
    }

    @MessageBinding
    fun onMessageReceived(event: ServiceUnicastEvent) {
        Logger2.info("GlobalMessageCenter", " register ServiceUnicastEvent event = $event")
        RxBus.getInstance().post(event)
    }

    @MessageBinding
    fun onMessageReceived(event: ServiceBroadcastEvent) {
        Logger2.info("GlobalMessageCenter", " register ServiceBroadcastEvent event = $event")
        RxBus.getInstance().post(event)
    }

    /**
     * Kick-outs are logged at warn level, unlike the info-level relays above.
     */
    @MessageBinding
    fun onKickOutEvent(event: KickOutEvent) {
        Logger2.warn("GlobalMessageCenter", "kick out: $event")
        RxBus.getInstance().post(event)
    }
}
