/*
 * Routes bus messages to an ExpressionComponent. messages() lists the two event classes it
 * accepts. handlerMessage checks the payload's class and calls the matching component method. The
 * component is held only weakly, so a pending binder does not keep it alive.
 */
package com.bi.minivideo.main.camera.record.expression;

import android.os.Message;

import com.bi.minivideo.main.event.ExpressionListEvent;
import com.bi.minivideo.main.event.ExpressionStateEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

public class ExpressionComponent$$SlyBinder implements SlyBridge.IMessageHandler {

    /**
     * Weak so the binder can outlive the component; once it has been collected, messages are
     * dropped.
     */
    private WeakReference<ExpressionComponent> target;
    private SlyBridge messageDispatcher;

    ExpressionComponent$$SlyBinder(ExpressionComponent target, SlyBridge messageDispatcher) {
        this.target = new WeakReference<>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public ArrayList<SlyBridge.MessageEntry> messages() {
        ArrayList<SlyBridge.MessageEntry> methodList = new ArrayList<>();
        methodList.add(new SlyBridge.MessageEntry(ExpressionListEvent.class, true, false, 0));
        methodList.add(new SlyBridge.MessageEntry(ExpressionStateEvent.class, true, false, 0));
        return methodList;
    }

    @Override
    public void handlerMessage(Message msg) {
        // A cleared reference means the component is gone, so the message is ignored.
        ExpressionComponent target = this.target.get();
        if (target == null)
            return;
        if (msg.obj instanceof ExpressionListEvent) {
            target.onExpressionSuccess((ExpressionListEvent)msg.obj);
        }
        if (msg.obj instanceof ExpressionStateEvent) {
            target.decompressFaceStickerFileSuccess((ExpressionStateEvent)msg.obj);
        }
    }

}
