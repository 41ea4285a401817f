/*
 * Routes BooleanFlagMessage events from the SlyBridge bus to EnterGameManager.onGuideShow.
 * messages() declares BooleanFlagMessage as the single subscribed type, and handlerMessage casts
 * and forwards it. The manager is held only through a weak reference, so the binding never keeps
 * it alive.
 */
package com.bi.minivideo.main.camera.record.game.entry;

import android.os.Message;

import com.bi.minivideo.main.camera.record.game.event.BooleanFlagMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

public class EnterGameManager$$SlyBinder implements SlyBridge.IMessageHandler {

    /**
     * Weak so that a released manager can be collected; once it is gone, handlerMessage drops
     * every message.
     */
    private WeakReference<EnterGameManager> target;
    private SlyBridge messageDispatcher;

    EnterGameManager$$SlyBinder(EnterGameManager target, SlyBridge bridge) {
        this.target = new WeakReference<>(target);
        this.messageDispatcher = bridge;
    }

    @Override
    public ArrayList<SlyBridge.MessageEntry> messages() {
        ArrayList<SlyBridge.MessageEntry> ret = new ArrayList<>();
        ret.add(new SlyBridge.MessageEntry(BooleanFlagMessage.class, true, false, 0));
        return ret;
    }

    @Override
    public void handlerMessage(Message message) {
        final EnterGameManager targetObj = target.get();
        if (null == targetObj) {
            return;
        }

        // Any other payload type falls through and is ignored.
        if (message.obj instanceof BooleanFlagMessage) {
            targetObj.onGuideShow((BooleanFlagMessage) message.obj);
            return;
        }

    }
}
