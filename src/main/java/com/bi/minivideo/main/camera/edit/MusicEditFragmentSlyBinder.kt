/*
 * Routes MusicStoreCodeMessage events from SlyBridge to MusicEditFragment.onMusicPrepareState. It
 * holds the fragment only weakly, so registration does not keep a destroyed fragment alive. Once
 * the fragment has been collected, any message is dropped, and objects of other types are ignored.
 */
package com.bi.minivideo.main.camera.edit

import android.os.Message
import java.lang.ref.WeakReference
import java.util.ArrayList
import tv.athena.core.sly.SlyBridge
import com.bi.musicstore.music.MusicStoreCodeMessage

open class `MusicEditFragment$$SlyBinder` internal constructor(fragment: MusicEditFragment, private val messageDispatcher: SlyBridge) : SlyBridge.IMessageHandler {
    private val target = WeakReference(fragment)

    override fun messages(): ArrayList<SlyBridge.MessageEntry> {
        val messageBindings = ArrayList<SlyBridge.MessageEntry>()
        messageBindings.add(SlyBridge.MessageEntry(MusicStoreCodeMessage::class.java, true, false, 0L))
        return messageBindings
    }

    override fun handlerMessage(message: Message) {
        val fragment = target.get()
        if (fragment == null) {
            return
        }
        if (message.obj is MusicStoreCodeMessage)
            fragment.onMusicPrepareState(message.obj as MusicStoreCodeMessage)

    }

}
