/*
 * Connects RecordGameComponent to a SlyBridge dispatcher. messages() declares the two message
 * types it wants. handlerMessage passes each matching payload to the component's annotated
 * handler, and both handlers end up clearing the material selection.
 */
package com.bi.minivideo.main.camera.record.component.game;

import android.os.Message;

import com.bi.minivideo.main.camera.record.game.event.ExpressionLoadMessage;
import com.bi.minivideo.main.camera.record.game.event.ExpressionTypeMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

public class RecordGameComponent$$SlyBinder implements SlyBridge.IMessageHandler {
    private WeakReference<RecordGameComponent> target;
    private SlyBridge messageDispatcher;

    RecordGameComponent$$SlyBinder(RecordGameComponent target, SlyBridge messageDispatcher) {
        // target 通过弱引用的方式调用，防止内存泄露
        this.target = new WeakReference<>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public ArrayList<SlyBridge.MessageEntry> messages() {
        // A new list is built on each call, with one entry per message class that handlerMessage
        // can route. A new handler needs a matching entry here.
        ArrayList<SlyBridge.MessageEntry> messages = new ArrayList<>();
        messages.add(new SlyBridge.MessageEntry(ExpressionTypeMessage.class, true,
                false, 0L));
        messages.add(new SlyBridge.MessageEntry(ExpressionLoadMessage.class, true,
                false, 0L));
        return messages;
    }

    @Override
    public void handlerMessage(Message msg) {
        // If the component has already been collected, the message is ignored.
        RecordGameComponent tar = target.get();
        if (tar == null) {
            return;
        }

        // Routing goes by the payload's runtime type, not by msg.what. The two instanceof checks
        // are independent, so each one that matches calls its handler.
        if (msg.obj instanceof ExpressionTypeMessage) {
            tar.onClear((ExpressionTypeMessage) msg.obj);
        }
        if (msg.obj instanceof ExpressionLoadMessage) {
            tar.onIemClick((ExpressionLoadMessage) msg.obj);
        }
    }
}
