/*
 * Bridges SlyBridge messages to MusicEntryComponent: messages lists the six message classes the
 * component accepts, and handlerMessage forwards each incoming message to the matching method. The
 * component is held weakly and messages that arrive after it is collected are dropped. Download
 * messages go to onDownloadStart, onProgressUpdate, onDownloadComplete and onDownloadErr, and
 * loading messages go to onShowLoading and onHideLoading.
 */
package com.bi.minivideo.main.camera.record.game.compoent;

import android.os.Message;

import com.bi.minivideo.main.camera.record.game.event.HideLoadingMessage;
import com.bi.minivideo.main.camera.record.game.event.MusicDownloadErrorMessage;
import com.bi.minivideo.main.camera.record.game.event.MusicInfoIndexMessage;
import com.bi.minivideo.main.camera.record.game.event.MusicInfoMessage;
import com.bi.minivideo.main.camera.record.game.event.MusicInfoSelectMessage;
import com.bi.minivideo.main.camera.record.game.event.ShowLoadingMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

public class MusicEntryComponent$$SlyBinder implements SlyBridge.IMessageHandler {

    /**
     * Held weakly so that registration with the dispatcher does not keep the component alive.
     */
    private WeakReference<MusicEntryComponent> target;

    /**
     * Stored here but not read by any method of this class.
     */
    private SlyBridge messageDispatcher;

    MusicEntryComponent$$SlyBinder(MusicEntryComponent target, SlyBridge messageDispatcher) {
        this.target = new WeakReference<>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public ArrayList<SlyBridge.MessageEntry> messages() {
        ArrayList<SlyBridge.MessageEntry> messages = new ArrayList<>();
        // All six entries use the same flags and the same last argument; only the message class
        // differs.
        messages.add(new SlyBridge.MessageEntry(MusicDownloadErrorMessage.class, true, false, 0));
        messages.add(new SlyBridge.MessageEntry(MusicInfoMessage.class, true, false, 0));
        messages.add(new SlyBridge.MessageEntry(MusicInfoSelectMessage.class, true, false, 0));
        messages.add(new SlyBridge.MessageEntry(ShowLoadingMessage.class, true, false, 0));
        messages.add(new SlyBridge.MessageEntry(HideLoadingMessage.class, true, false, 0));
        messages.add(new SlyBridge.MessageEntry(MusicInfoIndexMessage.class, true, false, 0));
        return messages;
    }

    @Override
    public void handlerMessage(Message message) {
        // A collected target means the message is silently ignored.
        MusicEntryComponent view = target.get();
        if (view == null) {
            return;
        }

        // Each type is tested on its own rather than with else-if, so an object that matched
        // several checks would reach several methods.
        if (message.obj instanceof MusicDownloadErrorMessage) {
            ((MusicEntryComponent) view).onDownloadErr((MusicDownloadErrorMessage) message.obj);
        }
        // MusicInfoMessage marks the start of a download.
        if (message.obj instanceof MusicInfoMessage) {
            ((MusicEntryComponent) view).onDownloadStart((MusicInfoMessage) message.obj);
        }
        // MusicInfoSelectMessage marks a finished download.
        if (message.obj instanceof MusicInfoSelectMessage) {
            ((MusicEntryComponent) view).onDownloadComplete((MusicInfoSelectMessage) message.obj);
        }
        if (message.obj instanceof ShowLoadingMessage) {
            ((MusicEntryComponent) view).onShowLoading((ShowLoadingMessage) message.obj);
        }
        if (message.obj instanceof HideLoadingMessage) {
            ((MusicEntryComponent) view).onHideLoading((HideLoadingMessage) message.obj);
        }
        // MusicInfoIndexMessage carries the progress value.
        if (message.obj instanceof MusicInfoIndexMessage) {
            ((MusicEntryComponent) view).onProgressUpdate((MusicInfoIndexMessage) message.obj);
        }
    }
}
