/*
 * Connects MusicListFragment to SlyBridge. messages() lists the five player and apply event
 * classes it handles, and handlerMessage routes each incoming message object to the matching
 * target method by its runtime type.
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

public class MusicListFragment$$SlyBinder implements SlyBridge.IMessageHandler {

    private MusicListFragment target;
    private SlyBridge messageDispatcher;

    MusicListFragment$$SlyBinder(MusicListFragment target, SlyBridge messageDispatcher) {
        this.target = target;
        this.messageDispatcher = messageDispatcher;

    }

    @Override
    public ArrayList<SlyBridge.MessageEntry> messages() {
        // A new list is built on each call, one entry per event class routed below.
        ArrayList<SlyBridge.MessageEntry> invokes = new ArrayList<>();
        invokes.add(new SlyBridge.MessageEntry(MusicUnApplyEvent.class, true, false, 0L));
        invokes.add(new SlyBridge.MessageEntry(MusicApplyEvent.class, true, false, 0L));
        invokes.add(new SlyBridge.MessageEntry(MusicPauseEvent.class, true, false, 0L));
        invokes.add(new SlyBridge.MessageEntry(MusicStartEvent.class, true, false, 0L));
        invokes.add(new SlyBridge.MessageEntry(MusicPrepareEvent.class, true, false, 0L));
        return invokes;
    }

    @Override
    public void handlerMessage(Message msg) {
        // Each check is a separate if rather than else-if, so every message object is tested
        // against all five types.
        if (msg.obj instanceof MusicUnApplyEvent) {
            target.onMusicUnApplyEvent((MusicUnApplyEvent) msg.obj);
        }
        if (msg.obj instanceof MusicApplyEvent) {
            target.onMusicApplyEvent((MusicApplyEvent) msg.obj);
        }
        if (msg.obj instanceof MusicPauseEvent) {
            target.onMusicPauseEvent((MusicPauseEvent) msg.obj);
        }
        if (msg.obj instanceof MusicStartEvent) {
            target.onMusicStartEvent((MusicStartEvent) msg.obj);
        }
        if (msg.obj instanceof MusicPrepareEvent) {
            target.onMusicPrepareEvent((MusicPrepareEvent) msg.obj);
        }

    }
}
