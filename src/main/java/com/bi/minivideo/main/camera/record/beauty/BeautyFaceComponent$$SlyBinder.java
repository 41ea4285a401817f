/*
 * Relays BooleanFlagMessage deliveries from a SlyBridge to a BeautyFaceComponent: messages()
 * registers that one message type, and handlerMessage() checks msg.obj and forwards it to
 * onGuideShow.
 */
package com.bi.minivideo.main.camera.record.beauty;

import android.os.Message;

import com.bi.minivideo.main.camera.record.game.event.BooleanFlagMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

public class BeautyFaceComponent$$SlyBinder implements SlyBridge.IMessageHandler {
    /**
     * Held weakly so the binder does not keep the component alive; once the component has been
     * collected, handlerMessage ignores every message.
     */
    private WeakReference<BeautyFaceComponent> target;
    private SlyBridge messageDispatcher;

    BeautyFaceComponent$$SlyBinder(BeautyFaceComponent target, SlyBridge messageDispatcher) {
        this.target = new WeakReference<>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public ArrayList<SlyBridge.MessageEntry> messages() {
        ArrayList<SlyBridge.MessageEntry> list = new ArrayList<>();
        list.add(new SlyBridge.MessageEntry(BooleanFlagMessage.class, true, false, 0L));
        return list;
    }

    @Override
    public void handlerMessage(Message msg) {
        BeautyFaceComponent $target = this.target.get();
        if ($target != null) {
            // Payloads of any other type are dropped without a call.
            if (msg.obj instanceof BooleanFlagMessage) {
                $target.onGuideShow((BooleanFlagMessage)msg.obj);
            }

        }
    }
}
