/*
 * Routes LocalVideoDraftChange messages from a SlyBridge to a CameraModel that is held only
 * weakly. messages() declares the single message type this handler accepts, and handlerMessage
 * passes each matching message object to CameraModel.onDBChange.
 */
package com.bi.minivideo.main.camera.model;

import android.os.Message;

import com.bi.minivideo.opt.LocalVideoDraftChange;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

/**
 * This is Construction for making CameraModel work.
 *
 * @see SlyBridge.IMessageHandler
 */
public class CameraModel$$SlyBinder implements SlyBridge.IMessageHandler {
    private WeakReference<CameraModel> target;
    private SlyBridge messageDispatcher;

    CameraModel$$SlyBinder(CameraModel target, SlyBridge messageDispatcher) {
        this.target = new WeakReference<>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public ArrayList<SlyBridge.MessageEntry> messages() {
        ArrayList<SlyBridge.MessageEntry> list = new ArrayList<>();
        list.add(new SlyBridge.MessageEntry(LocalVideoDraftChange.class, true, false, 0L));
        return list;
    }

    @Override
    public void handlerMessage(Message msg) {
        CameraModel t = target.get();
        // The model may already have been garbage-collected, and any message that arrives after
        // that is dropped without effect.
        if (t == null)
            return;
        if (msg.obj instanceof LocalVideoDraftChange) {
            t.onDBChange((LocalVideoDraftChange)msg.obj);
        }
    }
}
