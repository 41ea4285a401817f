/*
 * Routes InfoDataMessage events from the SlyBridge dispatcher to
 * MusicClipCompoent.playMusicRefresh. messages() declares the one message type it handles, and
 * handlerMessage forwards each matching message.
 */
package com.bi.musicstore.music.ui;

import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import com.bi.musicstore.music.event.InfoDataMessage;

import tv.athena.core.sly.SlyBridge;

/**
 * The wrapper of the binder for [class MusicClipCompoent]
 */
public class MusicClipCompoent$$SlyBinder implements SlyBridge.IMessageHandler{
  /**
   * Held weakly so the binder does not keep the fragment alive; once the fragment is collected,
   * incoming messages are dropped.
   */
  private WeakReference<MusicClipCompoent> target;
  private SlyBridge messageDispatcher;
  MusicClipCompoent$$SlyBinder(MusicClipCompoent target, SlyBridge dispatcher) {
    this.target = new WeakReference(target);
    this.messageDispatcher = dispatcher;
  }

  public ArrayList<SlyBridge.MessageEntry> messages() {
    ArrayList<SlyBridge.MessageEntry> messages = new ArrayList();
    messages.add(new SlyBridge.MessageEntry(InfoDataMessage.class, false, true, (long) 0));
    return messages;
  }

  public void handlerMessage(Message msg) {
    MusicClipCompoent target = this.target.get();
    if (target == null) {
      return;
    }
    // Messages whose payload is not an InfoDataMessage are ignored.
    if (msg.obj instanceof InfoDataMessage) {
      target.playMusicRefresh((InfoDataMessage) msg.obj);
      return;
    }
  }
}
