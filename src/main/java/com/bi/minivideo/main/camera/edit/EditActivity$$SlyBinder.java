/*
 * Routes LocalVideoDraftChange messages from SlyBridge to an EditActivity held through a weak
 * reference, so the binder does not keep a closed activity reachable. messages() declares the one
 * subscribed type, and handlerMessage() hands it on to onDBChange.
 */
package com.bi.minivideo.main.camera.edit;

import android.os.Message;

import com.bi.minivideo.opt.LocalVideoDraftChange;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

public class EditActivity$$SlyBinder implements SlyBridge.IMessageHandler {

    private WeakReference<EditActivity> target;
    private SlyBridge messageDispatcher;

    EditActivity$$SlyBinder(EditActivity target, SlyBridge messageDispatcher) {
        this.target =  new WeakReference<EditActivity>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public ArrayList<SlyBridge.MessageEntry> messages() {

        ArrayList<SlyBridge.MessageEntry> listener = new ArrayList<SlyBridge.MessageEntry>();
        
        listener.add(new SlyBridge.MessageEntry(LocalVideoDraftChange.class, true, false, 0L));
        return listener;
    }

    @Override
    public void handlerMessage(Message msg) {
        // Once the activity has been collected the message is dropped, and anything other than a
        // LocalVideoDraftChange in msg.obj is ignored as well.
        EditActivity target = this.target.get();
        if(target == null){
            return;
        }
        if (msg.obj instanceof LocalVideoDraftChange) {
            target.onDBChange((LocalVideoDraftChange)msg.obj);
        }
    }
}
