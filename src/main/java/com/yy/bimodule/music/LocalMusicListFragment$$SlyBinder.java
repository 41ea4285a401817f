/*
 * Connects LocalMusicListFragment to the SlyBridge message bus. messages() lists the five event
 * classes the fragment handles, and handlerMessage sends each incoming Message to the matching
 * fragment method by checking the type of message.obj. Both methods have to name the same classes,
 * so an event class added or removed must be changed in both.
 */
package com.yy.bimodule.music;

import android.os.Message;

import com.yy.bimodule.music.event.MusicApplyEvent;
import com.yy.bimodule.music.event.MusicPauseEvent;
import com.yy.bimodule.music.event.MusicPrepareEvent;
import com.yy.bimodule.music.event.MusicStartEvent;
import com.yy.bimodule.music.event.MusicUnApplyEvent;

import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

public class LocalMusicListFragment$$SlyBinder implements SlyBridge.IMessageHandler {

    /**
     * Held from construction but not read by either method of this binder.
     */
    private SlyBridge messageDispatcher;

    private LocalMusicListFragment target;

    LocalMusicListFragment$$SlyBinder(LocalMusicListFragment target, SlyBridge messageDispatcher) {
        this.target = target;
        this.messageDispatcher = messageDispatcher;
    }

    /**
     * One MessageEntry per handled event class, all with the same flags and 0L.
     */
    public ArrayList<SlyBridge.MessageEntry> messages() {
        ArrayList<SlyBridge.MessageEntry> mArrayList = new ArrayList<>();
        mArrayList.add(new SlyBridge.MessageEntry(MusicUnApplyEvent.class, true, false, 0L));
        mArrayList.add(new SlyBridge.MessageEntry(MusicStartEvent.class, true, false, 0L));
        mArrayList.add(new SlyBridge.MessageEntry(MusicPauseEvent.class, true, false, 0L));
        mArrayList.add(new SlyBridge.MessageEntry(MusicPrepareEvent.class, true, false, 0L));
        mArrayList.add(new SlyBridge.MessageEntry(MusicApplyEvent.class, true, false, 0L));

        return mArrayList;
    }

    public void handlerMessage(Message message) {
        // The checks are independent ifs, not else-if, so an object that is an instance of several
        // listed classes reaches each matching handler; a null obj matches none of them.
        if (message.obj instanceof MusicUnApplyEvent)
            target.onMusicUnApplyEvent((MusicUnApplyEvent) message.obj);
        if (message.obj instanceof MusicStartEvent)
            target.onMusicStartEvent((MusicStartEvent) message.obj);
        if (message.obj instanceof MusicPauseEvent)
            target.onMusicPauseEvent((MusicPauseEvent) message.obj);
        if (message.obj instanceof MusicPrepareEvent)
            target.onMusicPrepareEvent((MusicPrepareEvent) message.obj);
        if (message.obj instanceof MusicApplyEvent)
            target.onMusicApplyEvent((MusicApplyEvent) message.obj);
    }
}
