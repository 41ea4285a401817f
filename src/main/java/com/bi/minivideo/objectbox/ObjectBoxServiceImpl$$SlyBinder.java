/*
 * Forwards LoginStateMessage deliveries from the SlyBridge dispatcher to
 * ObjectBoxServiceImpl.onLoginStateChange. It holds the service through a WeakReference, so the
 * binding alone does not keep the service alive.
 */
package com.bi.minivideo.objectbox;

import android.os.Message;

import com.bi.baseapi.user.LoginStateMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

public class ObjectBoxServiceImpl$$SlyBinder implements SlyBridge.IMessageHandler {

    private WeakReference<ObjectBoxServiceImpl> target;
    private SlyBridge messageDispatcher;

    ObjectBoxServiceImpl$$SlyBinder(ObjectBoxServiceImpl target, SlyBridge messageDispatcher) {

        this.target = new WeakReference<>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public ArrayList<SlyBridge.MessageEntry> messages() {

        ArrayList<SlyBridge.MessageEntry> methodList = new ArrayList<>();
        // LoginStateMessage is the only message type this binder registers for.
        methodList.add(new SlyBridge.MessageEntry(LoginStateMessage.class, true, false, 0L));

        return methodList;
    }

    @Override
    public void handlerMessage(Message msg) {

        ObjectBoxServiceImpl t = target.get();
        // Once the service has been collected, incoming messages are dropped.
        if (t == null) {
            return;
        }

        if (msg.obj instanceof LoginStateMessage) {
            t.onLoginStateChange((LoginStateMessage) msg.obj);
            return;
        }
    }

}
