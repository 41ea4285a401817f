/*
 * Routes bus messages to the event handlers of a MusicSearchActivity. messages() declares the five
 * event classes this handler accepts, each with the same entry flags. handlerMessage then passes
 * the message payload to the target's matching on...Event method. The list and the instanceof
 * chain must name the same classes, and each must match a @MessageBinding method on the activity.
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

public class MusicSearchActivity$$SlyBinder implements SlyBridge.IMessageHandler{
	private MusicSearchActivity target;
	private SlyBridge messageDispatcher;

	MusicSearchActivity$$SlyBinder(MusicSearchActivity target, SlyBridge messageDispatcher) {
		this.target = target;
		this.messageDispatcher = messageDispatcher;
	}

	@Override
	public ArrayList<SlyBridge.MessageEntry> messages() {
		// The list is built fresh on every call, so callers never share or change one instance
		// between calls.
		ArrayList<SlyBridge.MessageEntry> messages = new ArrayList<SlyBridge.MessageEntry>();
		messages.add(new SlyBridge.MessageEntry(MusicUnApplyEvent .class,true,false,0L));
		messages.add(new SlyBridge.MessageEntry(MusicStartEvent .class,true,false,0L));
		messages.add(new SlyBridge.MessageEntry(MusicApplyEvent .class,true,false,0L));
		messages.add(new SlyBridge.MessageEntry(MusicPauseEvent .class,true,false,0L));
		messages.add(new SlyBridge.MessageEntry(MusicPrepareEvent .class,true,false,0L));
		return messages;
	}

	@Override
	public void handlerMessage(Message msg) {
		// Each check is independent and none returns early: a payload is dispatched once per event
		// class it is an instance of. A payload of any other type, or null, is silently ignored.
		if (msg.obj instanceof MusicUnApplyEvent) {
			target.onMusicUnApplyEvent((MusicUnApplyEvent)msg.obj);
		}

		if (msg.obj instanceof MusicStartEvent) {
			target.onMusicStartEvent((MusicStartEvent)msg.obj);
		}

		if (msg.obj instanceof MusicApplyEvent) {
			target.onMusicApplyEvent((MusicApplyEvent)msg.obj);
		}

		if (msg.obj instanceof MusicPauseEvent) {
			target.onMusicPauseEvent((MusicPauseEvent)msg.obj);
		}

		if (msg.obj instanceof MusicPrepareEvent) {
			target.onMusicPrepareEvent((MusicPrepareEvent)msg.obj);
		}

	}
}
