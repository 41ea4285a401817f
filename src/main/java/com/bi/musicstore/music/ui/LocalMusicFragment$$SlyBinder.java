/*
 * Routes bus messages to a LocalMusicFragment that is held only weakly. messages() declares the
 * two message classes this handler takes, and handlerMessage passes each incoming Message to the
 * fragment method matching the type of its obj.
 */
package com.bi.musicstore.music.ui;

import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import com.bi.musicstore.music.event.FlagMessage;
import com.bi.musicstore.music.event.InfoDataListMessage;
import tv.athena.core.sly.SlyBridge;

public class LocalMusicFragment$$SlyBinder implements SlyBridge.IMessageHandler {
  private WeakReference<LocalMusicFragment> target;

  private SlyBridge mSly;

  LocalMusicFragment$$SlyBinder(LocalMusicFragment target, SlyBridge sly) {
    this.target = new WeakReference<LocalMusicFragment>(target);
    mSly = sly;
  }

  @Override
  public ArrayList<SlyBridge.MessageEntry> messages() {
    ArrayList<SlyBridge.MessageEntry> list = new ArrayList<SlyBridge.MessageEntry>();
    list.add(new SlyBridge.MessageEntry(InfoDataListMessage.class, true, false, 0L));
    list.add(new SlyBridge.MessageEntry(FlagMessage.class, false, true, 0L));
    return list;
  }

  @Override
  public void handlerMessage(Message message) {
    LocalMusicFragment target = this.target.get();
    // The reference is weak, so the binder does not keep the fragment alive; once it is cleared,
    // every message is dropped without dispatch.
    if(target == null) return;

    if (message.obj instanceof InfoDataListMessage) {
      target.onRequestLocalMusicList((InfoDataListMessage) message.obj);
    }
    if (message.obj instanceof FlagMessage) {
      target.refreshMuiscInfoState((FlagMessage) message.obj);
    }
  }
}
