/*
 * Connects a WebIcon to the SlyBridge message bus. messages declares ResourceReadyMessage as the
 * single bound type, and handlerMessage forwards such messages to WebIcon.onWebResult.
 */
package com.bi.minivideo.main.camera.component;

import android.os.Message;

import com.bi.minivideo.main.camera.edit.globalres.ResourceReadyMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

public class WebIcon$$SlyBinder implements SlyBridge.IMessageHandler {

    /**
     * A weak reference lets the icon be collected while the binder is still registered.
     * handlerMessage then drops the message.
     */
    private WeakReference<WebIcon> target;
    private SlyBridge messageDispatcher;

    WebIcon$$SlyBinder(WebIcon object, SlyBridge messageDispatcher) {
        target = new WeakReference<WebIcon>(object);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public ArrayList<SlyBridge.MessageEntry> messages() {
        ArrayList<SlyBridge.MessageEntry> bindMessages = new ArrayList<SlyBridge.MessageEntry>();
        bindMessages.add(new SlyBridge.MessageEntry(ResourceReadyMessage.class, true, false, 0L));
        return bindMessages;
    }

    @Override
    public void handlerMessage(Message message) {
        WebIcon target = this.target.get();
        if (target == null) {
            return;
        }
        // Messages whose obj has another type are ignored.
        if (message.obj instanceof ResourceReadyMessage) {
            target.onWebResult((ResourceReadyMessage) message.obj);
        }
    }
}
