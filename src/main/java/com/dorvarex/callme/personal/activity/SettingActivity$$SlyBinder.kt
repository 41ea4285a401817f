package com.dorvarex.callme.personal.activity

import android.os.Message
import tv.athena.auth.api.a.c
import tv.athena.core.sly.SlyBridge
import java.lang.ref.WeakReference
import java.util.ArrayList

/**
 * Forwards messages of type c to SettingActivity.onLogoutSuccess.
 */
class `SettingActivity$$SlyBinder` internal constructor(activity: SettingActivity, private val messageDispatcher: SlyBridge) :
    SlyBridge.IMessageHandler {
    /**
     * Held weakly so the binder never keeps a destroyed activity alive.
     */
    private val target: WeakReference<SettingActivity> = WeakReference(activity)

    override fun messages(): ArrayList<SlyBridge.a_2> {
        val list = ArrayList<SlyBridge.a_2>()
        // Only type c is declared; handlerMessage ignores any other payload.
        list.add(SlyBridge.a_2(c::class.java, true, false, 0L))
        return list
    }

    override fun handlerMessage(msg: Message) {
        // Once the activity is collected, messages are dropped silently.
        val act = target.get() ?: return
        when (msg.obj) {
            is c -> {
                act.onLogoutSuccess(msg.obj as c)
            }
        }
    }
}
