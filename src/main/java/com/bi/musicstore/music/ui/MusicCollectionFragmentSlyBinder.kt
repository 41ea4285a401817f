/*
 * Routes message-bus messages to the fragment's handlers. messages() lists the three message types
 * handled, and handlerMessage checks msg.obj against each type and calls the matching fragment
 * method. The fragment is held weakly, so the binder does not keep it alive.
 */
package com.bi.musicstore.music.ui

import android.os.Message
import com.bi.baseapi.user.UserRefreshMessage
import com.bi.baseapi.user.UserUpdateMessage
import com.bi.musicstore.music.event.PlayStateMessage
import java.lang.ref.WeakReference
import java.util.ArrayList
import tv.athena.core.sly.SlyBridge

/**
 * MusicCollectionFragment SlyBinder
 */
class `MusicCollectionFragment$$SlyBinder` internal constructor(fragment: MusicCollectionFragment, messageDispatcher: SlyBridge?) : SlyBridge.IMessageHandler {
  private val messageDispatcher: SlyBridge?
  private val target: WeakReference<MusicCollectionFragment?>
  override fun messages(): ArrayList<SlyBridge.MessageEntry> {
    // Each entry registers one type with the same flags and a delay of zero.
    val docodedMessages: ArrayList<SlyBridge.MessageEntry> = ArrayList<SlyBridge.MessageEntry>()
    docodedMessages.add(SlyBridge.MessageEntry(UserRefreshMessage::class.java, true, false, 0L))
    docodedMessages.add(SlyBridge.MessageEntry(PlayStateMessage::class.java, true, false, 0L))
    docodedMessages.add(SlyBridge.MessageEntry(UserUpdateMessage::class.java, true, false, 0L))
    return docodedMessages
  }

  override fun handlerMessage(msg: Message) {
    val targetObj: MusicCollectionFragment? = target.get()
    // Messages arriving after the fragment has been collected are dropped.
    if (targetObj == null) return
    // The checks are independent ifs, so each type is tested even after a match.
    if (msg.obj is UserRefreshMessage) {
      targetObj.onLoginSuccess((msg.obj as UserRefreshMessage?)!!)
    }
    if (msg.obj is PlayStateMessage) {
      targetObj.tryStopAllMusic((msg.obj as PlayStateMessage?)!!)
    }
    if (msg.obj is UserUpdateMessage) {
      targetObj.onLogout((msg.obj as UserUpdateMessage?)!!)
    }
  }

  init {
    target = WeakReference(fragment)
    this.messageDispatcher = messageDispatcher
  }
}
