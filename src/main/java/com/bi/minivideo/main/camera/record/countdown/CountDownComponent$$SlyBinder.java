/*
 * Routes bus messages to a CountDownComponent. messages() declares BooleanFlagMessage as the one
 * handled type, and handlerMessage forwards each such message object to the component's
 * onGuideShow. The component is held only through a weak reference, so once it has been collected,
 * incoming messages are dropped without effect.
 */
package com.bi.minivideo.main.camera.record.countdown;

import android.os.Message;

import com.bi.minivideo.main.camera.record.game.event.BooleanFlagMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

public class CountDownComponent$$SlyBinder implements SlyBridge.IMessageHandler {
  private WeakReference<CountDownComponent> target;

  private SlyBridge messageDispatcher;

  CountDownComponent$$SlyBinder(CountDownComponent target, SlyBridge dispatcher) {
    this.target = new WeakReference<>(target);
    this.messageDispatcher = dispatcher;
  }

  @Override
  public ArrayList<SlyBridge.MessageEntry> messages() {
    ArrayList<SlyBridge.MessageEntry> hs = new ArrayList<>();
    hs.add(new SlyBridge.MessageEntry(BooleanFlagMessage.class,true,false,0));
    return hs;
  }

  @Override
  public void handlerMessage(Message message) {
    CountDownComponent t = target.get();
    if (t == null) {
      return;
    }
    if(message.obj instanceof BooleanFlagMessage) {
      t.onGuideShow((BooleanFlagMessage) message.obj);
    }

  }
}
