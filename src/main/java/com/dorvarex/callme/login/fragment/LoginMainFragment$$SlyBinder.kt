/*
 * Delivers event-bus messages to a LoginMainFragment that is held only weakly. messages() declares
 * the two payload classes the fragment listens for. handlerMessage picks the fragment method by
 * the runtime type of the payload. Once the fragment has been collected, incoming messages are
 * dropped.
 */
package com.dorvarex.callme.login.fragment

import android.os.Message
import com.dorvarex.callme.login.event.ActionMessage
import com.dorvarex.callme.login.event.NetworkConnectEvent
import tv.athena.core.sly.SlyBridge
import java.lang.ref.WeakReference

class `LoginMainFragment$$SlyBinder` internal constructor(fragment: LoginMainFragment, private val messageDispatcher: SlyBridge) : SlyBridge.IMessageHandler {
    /**
     * A weak reference keeps the binder from holding the fragment in memory after it is destroyed.
     */
    private val target: WeakReference<LoginMainFragment> = WeakReference(fragment)
    /**
     * Builds a new list on each call, with one entry per event class.
     */
    override fun messages(): ArrayList<SlyBridge.MessageEntry> {
        val messages = arrayListOf<SlyBridge.MessageEntry>()
        messages.add(
                SlyBridge.MessageEntry(
                        NetworkConnectEvent::class.java,
                        true,
                        false,
                        0
                )
        )
        messages.add(
                SlyBridge.MessageEntry(
                        ActionMessage::class.java,
                        true,
                        false,
                        0
                )
        )
        return messages
    }

    override fun handlerMessage(message: Message) {
        val fragment = target.get() ?: return
        // Dispatch goes by the runtime class of message.obj, and a payload of any other type is
        // ignored.
        if (message.obj is NetworkConnectEvent) {
            fragment.networkConnect(message.obj as NetworkConnectEvent)
        }
        if (message.obj is ActionMessage) {
            fragment.channelEvent(message.obj as ActionMessage)
        }
    }
}
