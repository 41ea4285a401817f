/*
 * Routes ExpressionLoadEvent messages from SlyBridge to VideoLocalActivity.onFinishAcitivty.
 * messages() registers a single entry for that event type. handlerMessage reaches the activity
 * through a WeakReference, so the binder does not keep it alive, and it drops the message once the
 * activity has been collected.
 */
package com.bi.minivideo.main.camera.localvideo;

import android.os.Message;

import com.bi.minivideo.main.event.ExpressionLoadEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

public class VideoLocalActivity$$SlyBinder implements SlyBridge.IMessageHandler {

  private WeakReference<VideoLocalActivity> target;

  private SlyBridge messageDispatcher;

  VideoLocalActivity$$SlyBinder(VideoLocalActivity target, SlyBridge messageDispatcher) {
    this.target = new WeakReference<>(target);
    this.messageDispatcher = messageDispatcher;
  }

  @Override
  public ArrayList<SlyBridge.MessageEntry> messages() {
    ArrayList<SlyBridge.MessageEntry> list = new ArrayList<>();
    list.add(new SlyBridge.MessageEntry(ExpressionLoadEvent.class, true, false, 0L));
    return list;
  }

  @Override
  public void handlerMessage(Message msg) {
    VideoLocalActivity substitute = target.get();
    if (null == substitute) {
      return;
    }
    // Any other message object is ignored.
    if (msg.obj instanceof ExpressionLoadEvent) {
      substitute.onFinishAcitivty((ExpressionLoadEvent) msg.obj);
    }
  }
}
