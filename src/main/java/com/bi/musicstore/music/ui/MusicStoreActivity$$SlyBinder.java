/*
 * Connects MusicStoreActivity to the SlyBridge message bus. messages() lists the two event classes
 * the activity receives, and handlerMessage passes each incoming Message to the activity method
 * that matches the runtime type of its obj. The activity is held only through a weak reference, so
 * the binder does not keep it alive.
 */
package com.bi.musicstore.music.ui;

import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import com.bi.musicstore.music.event.NavInfoMessage;
import com.bi.musicstore.music.event.SelectedInfoMessage;
import tv.athena.core.sly.SlyBridge;

public class MusicStoreActivity$$SlyBinder implements SlyBridge.IMessageHandler {
  private WeakReference<MusicStoreActivity> target;

  private SlyBridge messageDispatcher;

  MusicStoreActivity$$SlyBinder(MusicStoreActivity target, SlyBridge messageDispatcher) {
    this.target = new WeakReference<>(target);
    this.messageDispatcher = messageDispatcher;
  }

  @Override
  public ArrayList<SlyBridge.MessageEntry> messages() {
    ArrayList<SlyBridge.MessageEntry> msg_messages = new ArrayList<>();
    msg_messages.add(new SlyBridge.MessageEntry(SelectedInfoMessage.class, true, false, 0L));
    msg_messages.add(new SlyBridge.MessageEntry(NavInfoMessage.class, true, false, 0L));
    return msg_messages;
  }

  @Override
  public void handlerMessage(Message msg) {
    // A null result means the activity has already been garbage-collected, so the message is
    // dropped without being delivered.
    MusicStoreActivity target = this.target.get();
    if(target == null) {
      return;
    }
    // The two checks are separate ifs, not else-if. An obj that matches neither event class is
    // ignored.
    if(msg.obj instanceof SelectedInfoMessage) {
      target.onMusicClipResponse((SelectedInfoMessage)msg.obj);
    }
    if(msg.obj instanceof NavInfoMessage) {
      target.onOpenMusicNavTab((NavInfoMessage)msg.obj);
    }
  }
}
