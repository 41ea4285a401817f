/*
 * Connects the sly message bridge to RecordProcessComponent. messages() registers a single entry
 * for VideoRecordEventResult, and handlerMessage passes each matching message object to
 * onMergeVideo. The component is held only weakly, so once it has been collected, incoming
 * messages are dropped without effect.
 */
package com.bi.minivideo.main.camera.record.component.recordprocess;

import android.os.Message;

import com.bi.minivideo.main.camera.record.event.VideoRecordEventResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

/**
 * Sly Binder for [com.bi.minivideo.main.camera.record.component.recordprocess.RecordProcessComponent]
 *
 */
public class RecordProcessComponent$$SlyBinder implements SlyBridge.IMessageHandler {
  /**
   * A weak reference, so the binder does not keep the component reachable. Each message re-reads
   * it and checks it for null.
   */
  private WeakReference<RecordProcessComponent> target;

  private SlyBridge messageDispatcher;

  RecordProcessComponent$$SlyBinder(RecordProcessComponent target,
      SlyBridge messageDispatcher) {
    this.target = new WeakReference<>(target);
    this.messageDispatcher = messageDispatcher;
  }

  @Override
  public ArrayList<SlyBridge.MessageEntry> messages() {
    ArrayList<SlyBridge.MessageEntry> supportMessages = new ArrayList<>();
    supportMessages.add(new SlyBridge.MessageEntry(VideoRecordEventResult.class, true, false, 0L));
    return supportMessages;
  }

  @Override
  public void handlerMessage(Message message) {
    RecordProcessComponent realTarget = target.get();
    if (realTarget == null) {
        return;
    }
    if (message.obj instanceof VideoRecordEventResult) {
        realTarget.onMergeVideo((VideoRecordEventResult) message.obj);
    }
  }
}
