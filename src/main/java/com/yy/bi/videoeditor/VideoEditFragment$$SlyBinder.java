/*
 * Connects the SlyBridge message bus to a VideoEditFragment. messages() declares the one message
 * type it wants, and handlerMessage passes each RecordMessage payload to onRecordStart while the
 * fragment can still be reached.
 */
package com.yy.bi.videoeditor;

import android.os.Message;

import com.yy.bi.videoeditor.event.RecordMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

/**
 * Routes bus messages to the fragment. Only RecordMessage is declared and handled.
 */
public class VideoEditFragment$$SlyBinder implements SlyBridge.IMessageHandler {
    /**
     * Held weakly so that a registered binder does not keep a destroyed fragment alive. Once the
     * reference is cleared, handlerMessage drops every message.
     */
    private WeakReference<VideoEditFragment> target;
    private SlyBridge messageDispatcher;

    VideoEditFragment$$SlyBinder(VideoEditFragment target, SlyBridge manager) {
        this.target = new WeakReference<>(target);
        messageDispatcher = manager;
    }

    @Override
    public ArrayList<SlyBridge.MessageEntry> messages() {
        ArrayList<SlyBridge.MessageEntry> list = new ArrayList<>();
        list.add(new SlyBridge.MessageEntry(RecordMessage.class, true, false, 0L));
        return list;
    }

    @Override
    public void handlerMessage(Message msg) {
        VideoEditFragment realTarget = target.get();

        if (realTarget == null) {
            return;
        }

        // Any other payload type is ignored, so only a RecordMessage reaches the fragment.
        if (msg.obj instanceof RecordMessage) {
            realTarget.onRecordStart((RecordMessage) msg.obj);
        }
    }
}
