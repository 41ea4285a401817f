/*
 * Forwards bus messages to a VideoLocalListFragment2 without keeping it alive. messages() lists
 * the two message classes it handles, and handlerMessage routes each delivered Message by the
 * runtime type of its obj to the matching fragment method. The fragment is held through a
 * WeakReference, so once it has been collected, incoming messages are dropped.
 */
package com.bi.minivideo.main.camera.localvideo;

import android.os.Message;

import com.bi.minivideo.main.camera.localvideo.message.LocalInfoListMessage;
import com.bi.minivideo.main.camera.localvideo.message.MediaListMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

public class VideoLocalListFragment2$$SlyBinder implements SlyBridge.IMessageHandler {

    /**
     * Weak, so a registration that outlives the fragment does not keep it in memory.
     */
    private WeakReference<VideoLocalListFragment2> target;
    private SlyBridge messageDispatcher;

    VideoLocalListFragment2$$SlyBinder(VideoLocalListFragment2 target, SlyBridge messageDispatcher) {
        this.target = new WeakReference<VideoLocalListFragment2>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public ArrayList<SlyBridge.MessageEntry> messages() {
        ArrayList<SlyBridge.MessageEntry> messages = new ArrayList<>();

        // Each entry registers one message class; handlerMessage must have a matching instanceof
        // branch for it.
        messages.add(new SlyBridge.MessageEntry(LocalInfoListMessage.class, true, false, 0L));
        messages.add(new SlyBridge.MessageEntry(MediaListMessage.class, true, false, 0L));
        return messages;
    }

    @Override
    public void handlerMessage(Message message) {
        // A null here means the fragment was collected, so there is nothing to update.
        VideoLocalListFragment2 fragment = target.get();
        if (null == fragment) {
            return;
        }


        // Two independent checks rather than else-if; a message matches at most one class because
        // the classes differ.
        if (message.obj instanceof LocalInfoListMessage) {
            fragment.onItemRemove((LocalInfoListMessage) message.obj);
        }

        if (message.obj instanceof MediaListMessage) {
            fragment.onQueryLocalVideos((MediaListMessage) message.obj);
        }
    }

}
