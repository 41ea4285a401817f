/*
 * Carries Sly bus messages to DownloadSpeedMonitor. messages() declares NetWorkEvent as its
 * message type, and handlerMessage forwards each such payload to onNetworkChanged.
 */
package com.bi.basesdk.util.downloadspeed

import android.os.Message
import com.bi.basesdk.netmonitor.NetWorkEvent
import tv.athena.core.sly.SlyBridge
import java.lang.ref.WeakReference
import java.util.ArrayList

class DownloadSpeedMonitorSlyBinder(bridge: DownloadSpeedMonitor, private val messageDispatcher: SlyBridge) : SlyBridge.IMessageHandler {
    /**
     * Held weakly, so once the monitor is collected, handlerMessage returns without doing
     * anything.
     */
    private val target = WeakReference<DownloadSpeedMonitor>(bridge)

    override fun messages(): ArrayList<SlyBridge.MessageEntry> {
        return arrayListOf<SlyBridge.MessageEntry>().apply {
            add(SlyBridge.MessageEntry(NetWorkEvent::class.java, true, false, 0L))
        }
    }

    override fun handlerMessage(message: Message) {
        val monitor = target.get() ?: return
        // Payloads of any other type are ignored.
        when (message.obj) {
            is NetWorkEvent -> {
                val event = message.obj as NetWorkEvent
                monitor.onNetworkChanged(event)
            }
        }
    }
}
