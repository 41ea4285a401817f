/*
 * Connects LoginMainPageFragment to the Sly message bridge. messages() declares the two event
 * types it takes, and handlerMessage passes each Message's obj to networkConnect or channelEvent
 * according to its type.
 */
package com.dorvarex.callme.login.fragment

import android.os.Message
import com.dorvarex.callme.login.event.ActionMessage
import com.dorvarex.callme.login.event.NetworkConnectEvent
import java.lang.ref.WeakReference
import tv.athena.core.sly.SlyBridge

/**
 * Passes Sly messages on to the fragment's @MessageBinding methods.
 */
class `LoginMainPageFragment$$SlyBinder`( target: LoginMainPageFragment,
                                      private val messageDispatcher: SlyBridge
) : SlyBridge.IMessageHandler {
    /**
     * Held weakly so the binder does not keep the fragment alive; once the fragment is collected,
     * messages are dropped.
     */
    private val target = WeakReference(target)
    override fun messages(): ArrayList<SlyBridge.MessageEntry> {
        val messages = ArrayList<SlyBridge.MessageEntry>()
        messages.add( SlyBridge.MessageEntry(NetworkConnectEvent::class.java, true, false, 0L) )
        messages.add( SlyBridge.MessageEntry(ActionMessage::class.java, true, false, 0L) )
        return messages
    }

    override fun handlerMessage(message: Message) {
        val _target = this.target.get()
        _target ?: return
        val obj = message.obj
        if (obj is NetworkConnectEvent) {
            _target.networkConnect(obj)
        }
        // The two checks are independent, and an obj of any other type is ignored.
        if (obj is ActionMessage) {
            _target.channelEvent(obj)
        }
    }
}
