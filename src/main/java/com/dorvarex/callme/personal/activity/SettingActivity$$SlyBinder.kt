/*
 * Bridges SlyBridge messages to a SettingActivity without keeping it alive. messages() declares
 * LogoutEvent as the only message type of interest, and handlerMessage passes each matching
 * payload to the activity's onLogoutSuccess.
 */
package com.dorvarex.callme.personal.activity

import android.os.Message
import tv.athena.auth.api.event.LogoutEvent
import tv.athena.core.sly.SlyBridge
import java.lang.ref.WeakReference
import java.util.ArrayList

/**
 * Forwards LogoutEvent messages to SettingActivity.onLogoutSuccess.
 */
class `SettingActivity$$SlyBinder` internal constructor(activity: SettingActivity, private val messageDispatcher: SlyBridge) :
    SlyBridge.IMessageHandler {
    /**
     * Held weakly so a finished activity can be garbage-collected; once it has been,
     * handlerMessage drops every message.
     */
    private val target: WeakReference<SettingActivity> = WeakReference(activity)

    override fun messages(): ArrayList<SlyBridge.MessageEntry> {
        val list = ArrayList<SlyBridge.MessageEntry>()
        // Only LogoutEvent is declared; handlerMessage ignores any other payload.
        list.add(SlyBridge.MessageEntry(LogoutEvent::class.java, true, false, 0L))
        return list
    }

    override fun handlerMessage(msg: Message) {
        val act = target.get() ?: return
        when (msg.obj) {
            is LogoutEvent -> {
                act.onLogoutSuccess(msg.obj as LogoutEvent)
            }
        }
    }
}
