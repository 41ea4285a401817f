/*
 * Connects the sly message bus to one BottomFilterFragment: it declares FilterItemEvent as its
 * only message and forwards each such message to onFilterItemAdd. The fragment is held weakly, so
 * the binder never keeps it alive.
 */
package com.bi.minivideo.main.camera.record.beauty

import android.os.Message
import com.bi.minivideo.main.camera.filter.event.FilterItemEvent
import tv.athena.core.sly.SlyBridge
import java.lang.ref.WeakReference
import java.util.ArrayList

class `BottomFilterFragment$$SlyBinder`(fragment: BottomFilterFragment, private val messageDispatcher: SlyBridge)
    : SlyBridge.IMessageHandler {

    private val target = WeakReference<BottomFilterFragment>(fragment)

    override fun messages(): ArrayList<SlyBridge.MessageEntry> {
        return ArrayList<SlyBridge.MessageEntry>().apply {
            add(SlyBridge.MessageEntry(FilterItemEvent::class.java, true, false, 0L))
        }
    }

    override fun handlerMessage(message: Message) {
        // Once the fragment has been garbage-collected, incoming messages are ignored.
        val instance = target?.get() ?: return
        when (message.obj) {
            is FilterItemEvent -> {
                instance.onFilterItemAdd(message.obj as FilterItemEvent)
            }
        }
    }
}
