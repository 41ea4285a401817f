/*
 * Forwards bus messages to an ExpressionContainerComponent that it holds only weakly. messages()
 * declares the two event classes it accepts. handlerMessage sends each payload, by type, to the
 * matching component method.
 */
package com.bi.minivideo.main.camera.record.expression;

import android.os.Message;

import com.bi.minivideo.main.event.ExpressionShowEvent;
import com.bi.minivideo.main.event.ExpressionTypeListEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

public class ExpressionContainerComponent$$SlyBinder implements SlyBridge.IMessageHandler {


    /**
     * Held weakly so the binder does not keep the component alive; once it is collected, every
     * later message is dropped.
     */
    private WeakReference<ExpressionContainerComponent> target;
    private SlyBridge messageDispatcher;

    ExpressionContainerComponent$$SlyBinder(ExpressionContainerComponent target, SlyBridge messageDispatcher) {
        this.target = new WeakReference<ExpressionContainerComponent>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public ArrayList<SlyBridge.MessageEntry> messages() {
        ArrayList<SlyBridge.MessageEntry> bindings = new ArrayList<SlyBridge.MessageEntry>();
        bindings.add(new SlyBridge.MessageEntry(ExpressionTypeListEvent.class, true, false, 0));
        bindings.add(
                new SlyBridge.MessageEntry(ExpressionShowEvent.class, true, false, 0));
        return bindings;
    }

    @Override
    public void handlerMessage(Message msg) {
        ExpressionContainerComponent instance = target.get();
        if (instance == null) {
            return;
        }

        // The two checks are independent ifs, so a payload matching neither class is ignored.
        if(msg.obj instanceof ExpressionTypeListEvent){
            instance.onExpressionTypeSuccess((ExpressionTypeListEvent) msg.obj);
        }
        if(msg.obj instanceof  ExpressionShowEvent) {
            // An ExpressionShowEvent goes to onExpressionTypeError, which only logs and removes
            // the status fragment.
            instance.onExpressionTypeError((ExpressionShowEvent) msg.obj);
        }
    }


}
