/*
 * Delivers SelectedInfoMessage events from a SlyBridge dispatcher to a MusicStoreSearchActivity's
 * onMusicClipResponse. messages() declares that single message type, and handlerMessage passes a
 * message on only while the activity is still reachable through the weak reference.
 */
package com.bi.musicstore.music.ui;

import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import com.bi.musicstore.music.event.SelectedInfoMessage;

import tv.athena.core.sly.SlyBridge;

public class MusicStoreSearchActivity$$SlyBinder implements SlyBridge.IMessageHandler {

    /**
     * Held weakly so that being bound to the bus does not keep a finished activity in memory.
     */
    private WeakReference<MusicStoreSearchActivity> target;

    private SlyBridge messageDispatcher;

    MusicStoreSearchActivity$$SlyBinder(MusicStoreSearchActivity t, SlyBridge dispatcher) {
        this.target = new WeakReference(t);
        this.messageDispatcher = dispatcher;
    }

    @Override
    public ArrayList<SlyBridge.MessageEntry> messages() {
        ArrayList<SlyBridge.MessageEntry> mp = new ArrayList();

        mp.add(new SlyBridge.MessageEntry(SelectedInfoMessage.class, true, false, 0L));

        return mp;
    }

    @Override
    public void handlerMessage(Message message) {
        MusicStoreSearchActivity t = target.get();
        // Once the activity has been collected, incoming messages are silently dropped.
        if (t == null) {
            return;
        }
        if (message.obj instanceof SelectedInfoMessage) {
            t.onMusicClipResponse((SelectedInfoMessage) message.obj);
        }
    }
}
