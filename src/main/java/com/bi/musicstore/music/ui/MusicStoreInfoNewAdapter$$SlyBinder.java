/*
 * Routes Sly bus messages to MusicStoreInfoNewAdapter. messages() lists the three message classes
 * to deliver, and handlerMessage checks the type of the message object and calls the matching
 * adapter method. Progress events go to onMusicFavoriteEvent, info messages go to
 * refreshMusicDownloadState, and code messages go to onMusicPrepareState.
 */
package com.bi.musicstore.music.ui;

import android.os.Message;

import com.bi.musicstore.music.MusicStoreCodeMessage;
import com.bi.musicstore.music.MusicStoreInfoMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

public class MusicStoreInfoNewAdapter$$SlyBinder implements SlyBridge.IMessageHandler {

    private SlyBridge messageDispatcher;
    /**
     * The reference is weak, so registering the binder does not keep the adapter alive.
     */
    private WeakReference<MusicStoreInfoNewAdapter> target;

    /* package */
    MusicStoreInfoNewAdapter$$SlyBinder(MusicStoreInfoNewAdapter targetRef, SlyBridge messageDispatcher) {
        this.target = new WeakReference<>(targetRef);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public ArrayList<SlyBridge.MessageEntry> messages() {
        ArrayList<SlyBridge.MessageEntry> list = new ArrayList<>();
        list.add(new SlyBridge.MessageEntry(MusicProgressEvent.class, true, false, 0L));
        list.add(new SlyBridge.MessageEntry(MusicStoreInfoMessage.class, true, false, 0L));
        list.add(new SlyBridge.MessageEntry(MusicStoreCodeMessage.class, true, false, 0L));
        return list;
    }

    @Override
    public void handlerMessage(Message message) {
        // If the adapter has already been collected, the message is dropped without any handling.
        MusicStoreInfoNewAdapter targetRef = target.get();
        if (targetRef == null) {
            return;
        }
        if (message.obj instanceof MusicProgressEvent) {
            MusicProgressEvent $o = (MusicProgressEvent) message.obj;
            targetRef.onMusicFavoriteEvent($o);
        }
        if (message.obj instanceof MusicStoreInfoMessage) {
            MusicStoreInfoMessage $o = (MusicStoreInfoMessage) message.obj;
            targetRef.refreshMusicDownloadState($o);
        }
        if (message.obj instanceof MusicStoreCodeMessage) {
            MusicStoreCodeMessage $o = (MusicStoreCodeMessage) message.obj;
            targetRef.onMusicPrepareState($o);
        }
    }
}
