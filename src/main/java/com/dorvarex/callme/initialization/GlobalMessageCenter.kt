/*
 * Relays events from EventBus2 onto RxBus. After init subscribes this object, each service
 * unicast, service broadcast and kick-out event it receives is logged and posted unchanged to
 * RxBus. Before init runs, nothing is relayed.
 */
package com.dorvarex.callme.initialization

import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.framework.rxbus.RxBus
import tv.athena.annotation.MessageBinding
import tv.athena.auth.api.event.KickOutEvent
import tv.athena.core.sly.EventBus2
import tv.athena.service.api.event.ServiceBroadcastEvent
import tv.athena.service.api.event.ServiceUnicastEvent

object GlobalMessageCenter {
    fun init() {
        Logger.info("GlobalMessageCenter", "GlobalMessageCenter init")
        EventBus2.subscribe(this)
    }

    @MessageBinding
    fun onMessageReceived(event: ServiceUnicastEvent) {
        Logger.info("GlobalMessageCenter", " register ServiceUnicastEvent event = $event")
        RxBus.getInstance().post(event)
    }

    @MessageBinding
    fun onMessageReceived(event: ServiceBroadcastEvent) {
        Logger.info("GlobalMessageCenter", " register ServiceBroadcastEvent event = $event")
        RxBus.getInstance().post(event)
    }

    @MessageBinding
    fun onKickOutEvent(event: KickOutEvent) {
        Logger.warn("GlobalMessageCenter", "kick out: $event")
        RxBus.getInstance().post(event)
    }
}
