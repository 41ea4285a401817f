/*
 * Delivers SlyBridge messages to a MaterialLocalVideoEditFragment. messages() registers two
 * message classes, and handlerMessage checks message.obj against each one. It calls onRecordFinish
 * for a PathMessage and onEffectSelect for a MaterialItemListMessage. The fragment is held weakly
 * so the binder does not keep it alive; once the fragment has been collected, messages are
 * dropped.
 */
package com.ai.fly.biz.material.edit;

import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

public class MaterialLocalVideoEditFragment$$SlyBinder implements SlyBridge.IMessageHandler {

    private WeakReference<MaterialLocalVideoEditFragment> target;
    private SlyBridge messageDispatcher;

    MaterialLocalVideoEditFragment$$SlyBinder(MaterialLocalVideoEditFragment target, SlyBridge messageDispatcher) {
        this.target = new WeakReference<>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public ArrayList<SlyBridge.MessageEntry> messages() {
        ArrayList<SlyBridge.MessageEntry> events = new ArrayList<>();
        // Each entry names a message class this binder handles, and both entries use the same
        // flags.
        events.add(new SlyBridge.MessageEntry(com.yy.bi.videoeditor.event.PathMessage.class, true, false, 0L));
        events.add(new SlyBridge.MessageEntry(com.yy.bi.videoeditor.component.camera.MaterialItemListMessage.class, true, false, 0L));
        return events;
    }

    @Override
    public void handlerMessage(Message message) {
        MaterialLocalVideoEditFragment target = this.target.get();
        if (null == target) return;
        if (message.obj instanceof com.yy.bi.videoeditor.event.PathMessage) {
            target.onRecordFinish((com.yy.bi.videoeditor.event.PathMessage) message.obj);
        }
        if (message.obj instanceof com.yy.bi.videoeditor.component.camera.MaterialItemListMessage) {
            target.onEffectSelect((com.yy.bi.videoeditor.component.camera.MaterialItemListMessage) message.obj);
        }
    }
}
