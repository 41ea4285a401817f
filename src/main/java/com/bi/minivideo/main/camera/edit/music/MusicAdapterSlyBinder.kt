/*
 * Routes SlyBus messages to a MusicAdapter held only through a WeakReference, so this handler does
 * not keep the adapter alive. messages() declares the two message classes it accepts, and
 * handlerMessage sends MusicStoreCodeMessage to onMusicPrepareState and MusicStoreInfoMessage to
 * refreshMusicDownloadState.
 */
package com.bi.minivideo.main.camera.edit.music

import android.os.Message
import com.bi.musicstore.music.MusicStoreCodeMessage
import com.bi.musicstore.music.MusicStoreInfoMessage
import java.lang.ref.WeakReference
import tv.athena.core.sly.SlyBridge

open class `MusicAdapter$$SlyBinder` internal constructor(adapter: MusicAdapter, messageDispatcher: SlyBridge) : SlyBridge.IMessageHandler {
    private val target: WeakReference<MusicAdapter> = WeakReference(adapter)

    private val messageDispatcher: SlyBridge = messageDispatcher

    override fun handlerMessage(msg: Message) {
        // Messages arriving after the adapter has been collected are dropped.
        val musicAdapter = target.get() ?: return
        if (msg.obj is MusicStoreCodeMessage) {
            musicAdapter.onMusicPrepareState(msg.obj as MusicStoreCodeMessage)
        }
        if (msg.obj is MusicStoreInfoMessage) {
            musicAdapter.refreshMusicDownloadState(msg.obj as MusicStoreInfoMessage)
        }
    }

    override fun messages(): ArrayList<SlyBridge.MessageEntry> {
        val list = ArrayList<SlyBridge.MessageEntry>()
        list.add(SlyBridge.MessageEntry(MusicStoreCodeMessage::class.java, true, false, 0))
        list.add(SlyBridge.MessageEntry(MusicStoreInfoMessage::class.java, true, false, 0))
        return list
    }


}
