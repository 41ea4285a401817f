/*
 * Connects MusicStoreCategoryActivity to the SlyBridge message bus. messages() registers only
 * SelectedInfoMessage, and handlerMessage passes each matching Message to onMusicClipResponse. The
 * activity is held through a weak reference, so messages arriving after it is collected are
 * dropped.
 */
package com.bi.musicstore.music.ui;

import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import com.bi.musicstore.music.event.SelectedInfoMessage;
import tv.athena.core.sly.SlyBridge;

public class MusicStoreCategoryActivity$$SlyBinder implements SlyBridge.IMessageHandler {
  private WeakReference<MusicStoreCategoryActivity> target;

  private SlyBridge messageDispatcher;

  MusicStoreCategoryActivity$$SlyBinder(MusicStoreCategoryActivity target,
      SlyBridge messageDispatcher) {
    this.target = new WeakReference<>(target);
    this.messageDispatcher = messageDispatcher;
  }

  @Override
  public ArrayList<SlyBridge.MessageEntry> messages() {
    ArrayList<SlyBridge.MessageEntry> msg_messages = new ArrayList<>();
    msg_messages.add(new SlyBridge.MessageEntry(SelectedInfoMessage.class, true, false, 0L));
    return msg_messages;
  }

  @Override
  public void handlerMessage(Message msg) {
    // If the activity has been garbage-collected, the reference returns null and the message is
    // ignored.
    MusicStoreCategoryActivity target = this.target.get();
    if(target == null) {
      return;
    }
    // A message whose obj is of any other type is ignored.
    if(msg.obj instanceof SelectedInfoMessage) {
      target.onMusicClipResponse((SelectedInfoMessage)msg.obj);
    }
  }
}
