/*
 * Routes bus messages to a MusicFeaturedFragment: messages() declares the message classes this
 * binder accepts, and handlerMessage checks the runtime type of message.obj and calls the matching
 * annotated method on the fragment. The fragment is held only through a weak reference, so once it
 * has been collected every incoming message is ignored.
 */
package com.bi.musicstore.music.ui;

import android.os.Message;

import com.bi.baseapi.user.UserRefreshMessage;
import com.bi.baseapi.user.UserUpdateMessage;
import com.bi.musicstore.music.MusicStoreInfoMessage;
import com.bi.musicstore.music.event.FlagMessage;
import com.bi.musicstore.music.event.IndexedTextMessage;
import com.bi.musicstore.music.event.InfoListPageMessage;
import com.bi.musicstore.music.event.NavInfoListMessage;
import com.bi.musicstore.music.event.PlayStateMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

public class MusicFeaturedFragment$$SlyBinder implements SlyBridge.IMessageHandler {
	/**
	 * Weak reference so that a registered binder does not keep the fragment reachable by itself.
	 */
	private WeakReference<MusicFeaturedFragment> target;
	private SlyBridge messageDispatcher;

	MusicFeaturedFragment$$SlyBinder(MusicFeaturedFragment mMusicFeaturedFragment, SlyBridge slyMessageDispatcher) {
		this.target = new WeakReference<>(mMusicFeaturedFragment);
		this.messageDispatcher = slyMessageDispatcher;
	}

	@Override
	public ArrayList<SlyBridge.MessageEntry> messages() {
		// Each entry pairs one handled message class with two flags and a number. FlagMessage is
		// the only entry with the two flags reversed, and its fragment handler is the only one
		// annotated with a scheduler value.
		ArrayList<SlyBridge.MessageEntry> list = new ArrayList<>();
		list.add(new SlyBridge.MessageEntry(MusicCollectEvent.class, true, false, 0));
		list.add(new SlyBridge.MessageEntry(UserRefreshMessage.class, true, false, 0));
		list.add(new SlyBridge.MessageEntry(NavInfoListMessage.class, true, false, 0));
		list.add(new SlyBridge.MessageEntry(PlayStateMessage.class, true, false, 0));
		list.add(new SlyBridge.MessageEntry(FlagMessage.class, false, true, 0));
		list.add(new SlyBridge.MessageEntry(UserUpdateMessage.class, true, false, 0));
		list.add(new SlyBridge.MessageEntry(InfoListPageMessage.class, true, false, 0));
		list.add(new SlyBridge.MessageEntry(IndexedTextMessage.class, true, false, 0));
		list.add(new SlyBridge.MessageEntry(MusicStoreInfoMessage.class, true, false, 0));
		return list;
	}

	@Override
	public void handlerMessage(Message message) {
		MusicFeaturedFragment mMusicFeaturedFragment = this.target.get();
		// The fragment may already be garbage-collected; the message is then dropped without
		// calling any handler.
		if(mMusicFeaturedFragment == null) {
			return;
		} 
		// These are separate ifs, not else-ifs, so an object matching several listed types reaches
		// each matching handler, in the order written here.
		if(message.obj instanceof MusicCollectEvent) {
			((MusicFeaturedFragment)mMusicFeaturedFragment).onMusicCollectionEvent((MusicCollectEvent)message.obj);
		} 
		if(message.obj instanceof UserRefreshMessage) {
			((MusicFeaturedFragment)mMusicFeaturedFragment).onLoginSuccess((UserRefreshMessage)message.obj);
		} 
		if(message.obj instanceof NavInfoListMessage) {
			((MusicFeaturedFragment)mMusicFeaturedFragment).onRequestMusicStoreNavInfo((NavInfoListMessage)message.obj);
		} 
		if(message.obj instanceof PlayStateMessage) {
			((MusicFeaturedFragment)mMusicFeaturedFragment).resetMusicPlayState((PlayStateMessage)message.obj);
		} 
		if(message.obj instanceof FlagMessage) {
			((MusicFeaturedFragment)mMusicFeaturedFragment).refreshMuiscInfoState((FlagMessage)message.obj);
		} 
		if(message.obj instanceof UserUpdateMessage) {
			((MusicFeaturedFragment)mMusicFeaturedFragment).onLogout((UserUpdateMessage)message.obj);
		} 
		if(message.obj instanceof InfoListPageMessage) {
			((MusicFeaturedFragment)mMusicFeaturedFragment).onRequestMusicStoreInfoData((InfoListPageMessage)message.obj);
		} 
		if(message.obj instanceof IndexedTextMessage) {
			((MusicFeaturedFragment)mMusicFeaturedFragment).onMusicStoreInfoDataError((IndexedTextMessage)message.obj);
		} 
		if(message.obj instanceof MusicStoreInfoMessage) {
			((MusicFeaturedFragment)mMusicFeaturedFragment).refreshMusicDownloadState((MusicStoreInfoMessage)message.obj);
		} 
	}
}
