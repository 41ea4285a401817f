/*
 * Routes ExpressionLoadMessage events from the SlyBridge bus to
 * GuideHelper.onSelectExpressionItem. messages() declares ExpressionLoadMessage as the single
 * subscribed type, and handlerMessage casts and forwards it. The helper is held only through a
 * weak reference, so the binding never keeps it alive.
 */
package com.bi.minivideo.main.camera.record.game.entry;

import android.os.Message;

import com.bi.minivideo.main.camera.record.game.event.ExpressionLoadMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

public class GuideHelper$$SlyBinder implements SlyBridge.IMessageHandler {

    /**
     * Weak so that a released helper can be collected; once it is gone, handlerMessage drops every
     * message.
     */
    private WeakReference<GuideHelper> target;
    private SlyBridge messageDispatcher;

    GuideHelper$$SlyBinder(GuideHelper target, SlyBridge bridge) {
        this.target = new WeakReference<>(target);
        this.messageDispatcher = bridge;
    }

    @Override
    public ArrayList<SlyBridge.MessageEntry> messages() {
        ArrayList<SlyBridge.MessageEntry> ret = new ArrayList<>();
        ret.add(new SlyBridge.MessageEntry(ExpressionLoadMessage.class, true, false, 0));
        return ret;
    }

    @Override
    public void handlerMessage(Message message) {
        final GuideHelper targetObj = target.get();
        if (null == targetObj) {
            return;
        }

        // Any other payload type falls through and is ignored.
        if (message.obj instanceof ExpressionLoadMessage) {
            targetObj.onSelectExpressionItem((ExpressionLoadMessage) message.obj);
            return;
        }

    }
}
