/*
 * Connects a VideoLocalPresenter to the event bus. messages() declares the four message types it
 * wants, and handlerMessage routes each arriving message to the matching presenter method by the
 * runtime type of message.obj. The presenter is held weakly, so the binder never keeps it alive.
 */
package com.bi.minivideo.main.camera.localvideo.presenter;

import android.os.Message;

import com.bi.minivideo.main.camera.localvideo.message.EmptyMessage;
import com.bi.minivideo.main.camera.localvideo.message.PlaceholderMessage;
import com.bi.minivideo.main.camera.localvideo.message.RecordMessage;
import com.bi.minivideo.opt.LocalVideoDraftChange;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

/**
 * 具体的SlyBinder信息,这里用IMessageHandler进行分发处理
 */
public class VideoLocalPresenter$$SlyBinder implements SlyBridge.IMessageHandler {

    private SlyBridge messageDispatcher;

    /**
     * Held weakly so the bus can outlive a destroyed presenter; once the presenter is collected,
     * incoming messages are dropped.
     */
    private WeakReference<VideoLocalPresenter> target;

    VideoLocalPresenter$$SlyBinder(VideoLocalPresenter target, SlyBridge messageDispatcher) {
        this.target = new WeakReference(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public ArrayList<SlyBridge.MessageEntry> messages() {
        // 收集binding信息
        ArrayList<SlyBridge.MessageEntry> messages = new ArrayList<>();
        messages.add(new SlyBridge.MessageEntry(LocalVideoDraftChange.class, true, false, 0));
        messages.add(new SlyBridge.MessageEntry(RecordMessage.class, true, false, 0));
        // EmptyMessage is registered with flag values opposite to the other three entries. Keep
        // this list aligned with the @MessageBinding methods on the presenter.
        messages.add(new SlyBridge.MessageEntry(EmptyMessage.class, false, true, 0));
        messages.add(new SlyBridge.MessageEntry(PlaceholderMessage.class, true, false, 0));
        return messages;
    }

    @Override
    public void handlerMessage(Message message) {
        // 对应具体的message 处理具体的binding方法
        VideoLocalPresenter targetRef = target.get();
        // If the presenter has already been collected, there is nothing to deliver to.
        if (targetRef == null) return;

        // Types not listed here are ignored silently. A new binding needs both an entry in
        // messages() and a branch here.
        if (message.obj instanceof LocalVideoDraftChange) {
            LocalVideoDraftChange event = (LocalVideoDraftChange) message.obj;
            targetRef.onDBChange(event);
        } else if (message.obj instanceof RecordMessage) {
            RecordMessage event = (RecordMessage) message.obj;
            targetRef.onTranscodeVideo(event);
        } else if (message.obj instanceof EmptyMessage) {
            EmptyMessage event = (EmptyMessage) message.obj;
            targetRef.onBack2foreground(event);
        } else if (message.obj instanceof PlaceholderMessage) {
            PlaceholderMessage event = (PlaceholderMessage) message.obj;
            targetRef.hideDownloadProgressDialog(event);
        }
    }

}
