/*
 * Routes SlyBridge messages into AboveVideoButtonsFragment. messages() declares the two event
 * types it accepts, ServiceUnicastEvent and GiftBroadcastInfoEvent, and handlerMessage passes each
 * message's obj to registerUnicast or giftBroadcastInfo based on its type.
 */
package com.dorvarex.live.video

import android.os.Message
import java.lang.ref.WeakReference
import java.util.ArrayList
import tv.athena.core.sly.SlyBridge
import tv.athena.revenue.api.event.GiftBroadcastInfoEvent
import tv.athena.service.api.event.ServiceUnicastEvent

class `AboveVideoButtonsFragment$$SlyBinder` internal constructor(
    data: AboveVideoButtonsFragment,
    private val messageDispatcher: SlyBridge
) : SlyBridge.IMessageHandler {

    /**
     * Held weakly, so the binder does not keep the fragment alive; once the fragment is collected,
     * incoming messages are dropped.
     */
    private val target: WeakReference<AboveVideoButtonsFragment> = WeakReference(data)

    override fun messages(): ArrayList<SlyBridge.MessageEntry> {
        val messages = arrayListOf<SlyBridge.MessageEntry>()
        messages.add(SlyBridge.MessageEntry(ServiceUnicastEvent::class.java, true, false, 0L))
        messages.add(
            SlyBridge.MessageEntry(
                GiftBroadcastInfoEvent::class.java,
                true, false, 0L
            )
        )
        return messages
    }

    override fun handlerMessage(message: Message) {
        val target = target.get() ?: return
        // Checked by type; an obj matching neither type is ignored.
        if (message.obj is ServiceUnicastEvent) {
            target.registerUnicast(message.obj as ServiceUnicastEvent)
        }
        if (message.obj is GiftBroadcastInfoEvent){
            target.giftBroadcastInfo(message.obj as GiftBroadcastInfoEvent)
        }
    }

}
