/*
 * Routes SlyBridge messages to a MusicStoreSearchFragment. messages() lists eight message classes,
 * and handlerMessage tests message.obj against each class and calls the matching fragment handler.
 * The fragment is held only weakly, so messages that arrive after it has been collected are
 * ignored. The MusicStoreInfoMessage and FlagMessage entries carry the flag pair false, true while
 * the rest carry true, false; these two are the handlers marked scheduler = 2 in the fragment.
 */
package com.bi.musicstore.music.ui;

import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import com.bi.baseapi.user.UserRefreshMessage;
import com.bi.baseapi.user.UserUpdateMessage;
import com.bi.minivideo.main.event.SearchMusicListEvent;
import com.bi.musicstore.music.MusicStoreInfoMessage;
import com.bi.musicstore.music.event.FlagMessage;
import com.bi.musicstore.music.event.NameMessage;
import com.bi.musicstore.music.event.PlayStateMessage;

import tv.athena.core.sly.SlyBridge;

public class MusicStoreSearchFragment$$SlyBinder implements SlyBridge.IMessageHandler {

    /**
     * Weak so that registration does not keep a destroyed fragment alive.
     */
    private WeakReference<MusicStoreSearchFragment> target;

    private SlyBridge messageDispatcher;

    MusicStoreSearchFragment$$SlyBinder(MusicStoreSearchFragment t, SlyBridge dispatcher) {
        this.target = new WeakReference(t);
        this.messageDispatcher = dispatcher;
    }

    @Override
    public ArrayList<SlyBridge.MessageEntry> messages() {
        ArrayList<SlyBridge.MessageEntry> mp = new ArrayList();

        mp.add(new SlyBridge.MessageEntry(NameMessage.class, true, false, 0L));

        mp.add(new SlyBridge.MessageEntry(SearchMusicListEvent.class, true, false, 0L));

        mp.add(new SlyBridge.MessageEntry(MusicStoreInfoMessage.class, false, true, 0L));

        mp.add(new SlyBridge.MessageEntry(PlayStateMessage.class, true, false, 0L));

        mp.add(new SlyBridge.MessageEntry(MusicCollectEvent.class, true, false, 0L));

        mp.add(new SlyBridge.MessageEntry(UserRefreshMessage.class, true, false, 0L));

        mp.add(new SlyBridge.MessageEntry(FlagMessage.class, false, true, 0L));

        mp.add(new SlyBridge.MessageEntry(UserUpdateMessage.class, true, false, 0L));

        return mp;
    }

    @Override
    public void handlerMessage(Message message) {
        MusicStoreSearchFragment t = target.get();
        // A collected fragment means every message is dropped.
        if (t == null) {
            return;
        }

        // The checks are independent ifs rather than else-if, so an object passing more than one
        // test would reach each matching handler. Note that NameMessage goes to the search-error
        // handler.
        if (message.obj instanceof NameMessage) {
            t.onRequestMusicStoreSearchInfoError((NameMessage) message.obj);
        }

        if (message.obj instanceof SearchMusicListEvent) {
            t.onRequestMusicStoreSearchInfo((SearchMusicListEvent) message.obj);
        }

        if (message.obj instanceof MusicStoreInfoMessage) {
            t.refreshMusicDownloadState((MusicStoreInfoMessage) message.obj);
        }

        if (message.obj instanceof PlayStateMessage) {
            t.resetMusicPlayState((PlayStateMessage) message.obj);
        }

        if (message.obj instanceof MusicCollectEvent) {
            t.onMusicCollectionEvent((MusicCollectEvent) message.obj);
        }

        // The login message triggers onLoginSuccess, and UserUpdateMessage below triggers
        // onLogout.
        if (message.obj instanceof UserRefreshMessage) {
            t.onLoginSuccess((UserRefreshMessage) message.obj);
        }

        if (message.obj instanceof FlagMessage) {
            t.refreshMuiscInfoState((FlagMessage) message.obj);
        }

        if (message.obj instanceof UserUpdateMessage) {
            t.onLogout((UserUpdateMessage) message.obj);
        }
    }
}
