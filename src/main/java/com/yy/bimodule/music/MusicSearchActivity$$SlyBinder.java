package com.yy.bimodule.music;

import android.os.Message;

import com.yy.bimodule.music.event.MusicApplyEvent;
import com.yy.bimodule.music.event.MusicPauseEvent;
import com.yy.bimodule.music.event.MusicPrepareEvent;
import com.yy.bimodule.music.event.MusicStartEvent;
import com.yy.bimodule.music.event.MusicUnApplyEvent;

import java.util.ArrayList;

import tv.athena.core.message.MessageDispatcher;

public class MusicSearchActivity$$SlyBinder implements MessageDispatcher.MessageHandler{
	private MusicSearchActivity target;
	private MessageDispatcher messageDispatcher;

	MusicSearchActivity$$SlyBinder(MusicSearchActivity target, MessageDispatcher messageDispatcher) {
		this.target = target;
		this.messageDispatcher = messageDispatcher;
	}

	@Override
	public ArrayList<MessageDispatcher.MessageSpec> messages() {
		ArrayList<MessageDispatcher.MessageSpec> messages = new ArrayList<MessageDispatcher.MessageSpec>();
		messages.add(new MessageDispatcher.MessageSpec(MusicUnApplyEvent .class,true,false,0L));
		messages.add(new MessageDispatcher.MessageSpec(MusicStartEvent .class,true,false,0L));
		messages.add(new MessageDispatcher.MessageSpec(MusicApplyEvent .class,true,false,0L));
		messages.add(new MessageDispatcher.MessageSpec(MusicPauseEvent .class,true,false,0L));
		messages.add(new MessageDispatcher.MessageSpec(MusicPrepareEvent .class,true,false,0L));
		return messages;
	}

	@Override
	public void handlerMessage(Message msg) {
		// Each type is tested with its own if rather than else-if. A message whose obj is none of
		// the five types is ignored.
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
