/*
 * Passes bus messages to a `LocalMusicSelectFragment` that it holds only by `WeakReference`, so
 * the binder does not keep the fragment alive. Once the fragment is collected, every message is
 * dropped. `messages()` declares the three message types. `handlerMessage` checks the runtime type
 * of each message and calls the matching handler.
 */
package com.bi.musicstore.music.ui

import android.os.Message
import com.bi.musicstore.music.event.FlagMessage
import com.bi.musicstore.music.event.InfoDataListMessage
import com.bi.musicstore.music.event.PlayStateMessage
import java.lang.ref.WeakReference
import tv.athena.core.sly.SlyBridge

class `LocalMusicSelectFragment$$SlyBinder` internal constructor(component: LocalMusicSelectFragment, private val messageDispatcher: SlyBridge) : SlyBridge.IMessageHandler {
    private val target: WeakReference<LocalMusicSelectFragment> = WeakReference(component)

    override fun messages(): ArrayList<SlyBridge.MessageEntry> {
        val messages = ArrayList<SlyBridge.MessageEntry>()
        messages.add(SlyBridge.MessageEntry(InfoDataListMessage::class.java, true, false, 0L))
        // This entry's flags differ from the other two, matching the `scheduler = 2` on
        // `refreshMusicInfoState`.
        messages.add(SlyBridge.MessageEntry(FlagMessage::class.java, false, true, 0L))
        messages.add(SlyBridge.MessageEntry(PlayStateMessage::class.java, true, false, 0L))
        return messages
    }

    override fun handlerMessage(message: Message) {
        val targetFragment = target.get() ?: return
        // The checks are separate `if`s, not `else`s. Any object that is none of the three types
        // is ignored.
        if (message.obj is InfoDataListMessage) {
            targetFragment.onRequestLocalMusicList(message.obj as InfoDataListMessage)
        }
        if (message.obj is FlagMessage) {
            targetFragment.refreshMusicInfoState(message.obj as FlagMessage)
        }
        if (message.obj is PlayStateMessage) {
            targetFragment.resetMusicPlayState(message.obj as PlayStateMessage)
        }
    }
}
