/*
 * Routes bus messages to a GameTypeComponent. messages() lists the three message classes the
 * component subscribes to. handlerMessage() checks the runtime type of each incoming Message's obj
 * and calls the matching @MessageBinding method. The component is held only weakly, so a binder
 * that outlives its fragment drops messages instead of keeping the fragment alive.
 */
package com.bi.minivideo.main.camera.record.game.compoent;

import android.os.Message;

import com.bi.minivideo.main.camera.record.game.event.IntRangeMessage;
import com.bi.minivideo.main.camera.record.game.event.GameEventWMessage;
import com.bi.minivideo.main.camera.record.game.event.GridPositionMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

public class GameTypeComponent$$SlyBinder implements SlyBridge.IMessageHandler {
    /**
     * Weak so a destroyed component can be garbage collected; once it has been cleared,
     * handlerMessage returns before dispatching anything.
     */
    private WeakReference<GameTypeComponent> target;

    private SlyBridge messageDispatcher;

    GameTypeComponent$$SlyBinder(GameTypeComponent target, SlyBridge messageDispatcher) {
        this.target = new WeakReference<GameTypeComponent>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public ArrayList<SlyBridge.MessageEntry> messages() {
        // A new list is built on each call. A message class added here without a matching branch
        // in handlerMessage is delivered but ignored.
        ArrayList<SlyBridge.MessageEntry> messageList = new ArrayList<>();
        messageList.add(new SlyBridge.MessageEntry(GridPositionMessage.class, true, false, 0L));
        messageList.add(new SlyBridge.MessageEntry(GameEventWMessage.class, true, false, 0L));
        messageList.add(new SlyBridge.MessageEntry(IntRangeMessage.class, true, false, 0L));
        return messageList;
    }

    @Override
    public void handlerMessage(Message msg) {
        GameTypeComponent reference = target.get();

        if (reference == null) {
            // Oops,target is null
            return;
        }

        // These are separate ifs, not else-if chains; an obj matching none of the three classes is
        // silently dropped.
        if (msg.obj instanceof GridPositionMessage) {
            reference.onUpdateItem((GridPositionMessage) msg.obj);
        }
        if (msg.obj instanceof GameEventWMessage) {
            reference.onSelectUpdate((GameEventWMessage) msg.obj);
        }
        if (msg.obj instanceof IntRangeMessage) {
            reference.onScrollToPosition((IntRangeMessage) msg.obj);
        }
    }
}
