/*
 * Routes SlyBridge bus messages to the handler methods of a MusicStoreTypeFragment. messages()
 * declares which message classes to subscribe to, and handlerMessage() matches each incoming
 * Message by the class of its obj and calls the matching fragment method. The fragment is held
 * only weakly, so messages that arrive after it has been garbage-collected are silently dropped.
 */
package com.bi.musicstore.music.ui;

import android.os.Message;

import com.bi.baseapi.user.UserRefreshMessage;
import com.bi.baseapi.user.UserUpdateMessage;
import com.bi.musicstore.music.event.FlagMessage;
import com.bi.musicstore.music.event.IndexedTextMessage;
import com.bi.musicstore.music.event.InfoListPageMessage;
import com.bi.musicstore.music.event.PlayStateMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

public class MusicStoreTypeFragment$$SlyBinder
        implements SlyBridge.IMessageHandler {
    /**
     * Weak so that the subscription does not keep the fragment alive; it is read once per message
     * in handlerMessage.
     */
    private WeakReference<MusicStoreTypeFragment> target;

    MusicStoreTypeFragment$$SlyBinder(MusicStoreTypeFragment t, SlyBridge messageDispatcher) {
        this.target = new WeakReference<MusicStoreTypeFragment>(t);
        this.messageDispatcher = messageDispatcher;
    }

    private SlyBridge messageDispatcher;

    @Override
    public ArrayList<SlyBridge.MessageEntry> messages() {
        ArrayList<SlyBridge.MessageEntry> methodInfos = new ArrayList<SlyBridge.MessageEntry>();
        methodInfos.add(new SlyBridge.MessageEntry(IndexedTextMessage.class, true, false, 0L));
        methodInfos.add(new SlyBridge.MessageEntry(UserRefreshMessage.class, true, false, 0L));
        methodInfos.add(new SlyBridge.MessageEntry(FlagMessage.class, false, true, 0L));
        methodInfos.add(new SlyBridge.MessageEntry(InfoListPageMessage.class, true, false, 0L));
        methodInfos.add(new SlyBridge.MessageEntry(MusicCollectEvent.class, true, false, 0L));
        methodInfos.add(new SlyBridge.MessageEntry(PlayStateMessage.class, true, false, 0L));
        methodInfos.add(new SlyBridge.MessageEntry(UserUpdateMessage.class, true, false, 0L));
        return methodInfos;
    }

    @Override
    public void handlerMessage(Message msg) {
        // A null result means the fragment was collected, so the message is dropped with no
        // handler called.
        MusicStoreTypeFragment t = target.get();
        if (t == null) {
            return;
        }
        // These checks are independent ifs, not else-ifs: each is tested in turn, and every type
        // that obj matches gets its handler.
        if (msg.obj instanceof IndexedTextMessage) {
            t.onMusicStoreInfoDataError((IndexedTextMessage) msg.obj);
        }
        if (msg.obj instanceof UserRefreshMessage) {
            t.onLoginSuccess((UserRefreshMessage) msg.obj);
        }
        if (msg.obj instanceof FlagMessage) {
            t.refreshMuiscInfoState((FlagMessage) msg.obj);
        }
        if (msg.obj instanceof InfoListPageMessage) {
            t.onRequestMusicStoreInfoData((InfoListPageMessage) msg.obj);
        }
        if (msg.obj instanceof MusicCollectEvent) {
            t.onMusicCollectionEvent((MusicCollectEvent) msg.obj);
        }
        if (msg.obj instanceof PlayStateMessage) {
            t.resetMusicPlayState((PlayStateMessage) msg.obj);
        }
        if (msg.obj instanceof UserUpdateMessage) {
            t.onLogout((UserUpdateMessage) msg.obj);
        }
    }

}
