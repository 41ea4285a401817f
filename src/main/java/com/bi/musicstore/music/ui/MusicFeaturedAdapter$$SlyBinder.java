/*
 * Relays bus messages to a MusicFeaturedAdapter: messages() declares the three message types it
 * wants, and handlerMessage routes each incoming Message by the runtime type of its obj to the
 * matching adapter method. The adapter is held only through a weak reference, so the binder does
 * not keep it alive.
 */
package com.bi.musicstore.music.ui;

import android.os.Message;

import com.bi.musicstore.music.MusicStoreCodeMessage;
import com.bi.musicstore.music.MusicStoreInfoMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

public class MusicFeaturedAdapter$$SlyBinder implements SlyBridge.IMessageHandler {

    private WeakReference<MusicFeaturedAdapter> target;
    private SlyBridge messageDispatcher;

    MusicFeaturedAdapter$$SlyBinder(MusicFeaturedAdapter source, SlyBridge messageDispatcher) {
        this.target = new WeakReference<MusicFeaturedAdapter>(source);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public ArrayList<SlyBridge.MessageEntry> messages() {
        ArrayList<SlyBridge.MessageEntry> arrayList = new ArrayList<>();
        // Only these three classes are listed, matching the three instanceof branches in
        // handlerMessage.
        arrayList.add(new SlyBridge.MessageEntry(MusicStoreCodeMessage.class, true, false, 0L));
        arrayList.add(new SlyBridge.MessageEntry(MusicProgressEvent.class, true, false, 0L));
        arrayList.add(new SlyBridge.MessageEntry(MusicStoreInfoMessage.class, true, false, 0L));
        return arrayList;
    }

    @Override
    public void handlerMessage(Message message) {
        MusicFeaturedAdapter target = this.target.get();
        // Once the adapter has been collected, messages are dropped without effect.
        if (null == target) {
            return;
        }
        // The checks are separate ifs, not else-if, so an obj matching several types would reach
        // each matching handler.
        if (message.obj instanceof MusicStoreCodeMessage) {
            target.onMusicPrepareState((MusicStoreCodeMessage) message.obj);
        }
        if (message.obj instanceof MusicProgressEvent) {
            target.onMusicFavoriteEvent((MusicProgressEvent) message.obj);
        }
        if (message.obj instanceof MusicStoreInfoMessage) {
            target.refreshMusicDownloadState((MusicStoreInfoMessage) message.obj);
        }
    }
}
