/*
 * Connects LoginKickOutUtil to SlyBridge. messages() declares KickOutEvent as the only handled
 * type, and handlerMessage forwards a matching Message payload to onKickOut.
 */
package com.dorvarex.callme.login.util

import android.os.Message
import tv.athena.core.sly.SlyBridge
import java.lang.ref.WeakReference
import java.util.ArrayList

class `LoginKickOutUtil$$SlyBinder`(obj: LoginKickOutUtil, private val messageDispatcher: SlyBridge) : SlyBridge.IMessageHandler{
    /**
     * Held weakly so the binder does not keep its target alive; once it is cleared, messages are
     * dropped.
     */
    private val target: WeakReference<LoginKickOutUtil> = WeakReference(obj)
    override fun messages(): ArrayList<SlyBridge.MessageEntry> {
        val messages = ArrayList<SlyBridge.MessageEntry>()
        var msg = SlyBridge.MessageEntry(tv.athena.auth.api.event.KickOutEvent::class.java, true, false, 0L)
        messages.add(msg)
        return messages
    }

    override fun handlerMessage(msg: Message) {
        val obj = target.get() ?: return
        var msgObj = msg.obj
        when(msgObj) {
            is tv.athena.auth.api.event.KickOutEvent -> obj.onKickOut(msgObj)
        }
    }

}
