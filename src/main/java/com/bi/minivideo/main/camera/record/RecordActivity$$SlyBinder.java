/*
 * Delivers bus messages to a RecordActivity without keeping it alive. messages() declares the
 * eight message classes this binder accepts. handlerMessage() unwraps each Message's obj and calls
 * the matching activity method. The activity is held through a WeakReference, so once it has been
 * collected any delivery is silently dropped.
 */
package com.bi.minivideo.main.camera.record;

import android.os.Message;

import com.bi.minivideo.main.camera.record.event.CameraErrorEvent;
import com.bi.minivideo.main.camera.record.event.RecordResumeMessage;
import com.bi.minivideo.main.camera.record.game.message.GamePreloadFailMessage;
import com.bi.minivideo.main.camera.record.game.event.MusicInfoSelectMessage;
import com.bi.minivideo.main.camera.record.home.RecordHomeShownMessage;
import com.bi.minivideo.main.event.ExpressionLoadEvent;
import com.bi.minivideo.main.event.ExpressionVisibilityEvent;
import com.bi.minivideo.opt.LocalVideoDraftChange;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

public class RecordActivity$$SlyBinder implements SlyBridge.IMessageHandler {
  /**
   * A weak reference, so a registration that outlives the activity does not pin it in memory.
   */
  private WeakReference<RecordActivity> target;

  private SlyBridge messageDispatcher;

  RecordActivity$$SlyBinder(RecordActivity target, SlyBridge messageDispatcher) {
    this.target = new WeakReference<>(target);
    this.messageDispatcher = messageDispatcher;
  }

  @Override
  public ArrayList<SlyBridge.MessageEntry> messages() {
    ArrayList<SlyBridge.MessageEntry> result = new ArrayList<>();
    // The two entries flagged false, true are the ones whose RecordActivity handlers carry
    // @MessageBinding(scheduler = 2). All other entries pair true, false with handlers using the
    // plain @MessageBinding.
    result.add(new SlyBridge.MessageEntry(RecordResumeMessage.class, true, false, 0));
    result.add(new SlyBridge.MessageEntry(LocalVideoDraftChange.class, true, false, 0));
    result.add(new SlyBridge.MessageEntry(ExpressionVisibilityEvent.class, false, true, 0));
    result.add(new SlyBridge.MessageEntry(MusicInfoSelectMessage.class, false, true, 0));
    result.add(new SlyBridge.MessageEntry(ExpressionLoadEvent.class, true, false, 0));
    result.add(new SlyBridge.MessageEntry(CameraErrorEvent.class, true, false, 0));
    result.add(new SlyBridge.MessageEntry(GamePreloadFailMessage.class, true, false, 0));
    result.add(new SlyBridge.MessageEntry(RecordHomeShownMessage.class, true, false, 0));
    return result;
  }

  @Override
  public void handlerMessage(Message message) {
    RecordActivity activity = target.get();
    // The activity was already collected, so the message has no receiver and is ignored.
    if (activity == null){
      return;
    }
    // These are independent ifs, not else-if. Because the classes are distinct, an obj triggers
    // more than one handler only if one message class extends another.
    if (message.obj instanceof RecordResumeMessage) {
      activity.onSetingNewShowEvent((RecordResumeMessage) message.obj);
    }
    if(message.obj instanceof LocalVideoDraftChange) {
      activity.onDBChange((LocalVideoDraftChange) message.obj);
    }
    if(message.obj instanceof ExpressionVisibilityEvent) {
      activity.onRecordDialogsShow((ExpressionVisibilityEvent) message.obj);
    }
    if(message.obj instanceof MusicInfoSelectMessage) {
      activity.onAutoDownloadMusicReady((MusicInfoSelectMessage) message.obj);
    }
    if(message.obj instanceof ExpressionLoadEvent) {
      // Any ExpressionLoadEvent closes the recording screen, because onFinishAcitivty just calls
      // finish().
      activity.onFinishAcitivty((ExpressionLoadEvent) message.obj);
    }
    if(message.obj instanceof CameraErrorEvent) {
      activity.openCameraFail((CameraErrorEvent) message.obj);
    }
    if(message.obj instanceof GamePreloadFailMessage) {
      activity.preloadFailShowGameList((GamePreloadFailMessage) message.obj);
    }
    if(message.obj instanceof RecordHomeShownMessage) {
      activity.onResetImmersiveStickyEvent((RecordHomeShownMessage) message.obj);
    }
  }
}
