/*
 * Routes GameItemPositionMessage deliveries from a SlyBridge dispatcher to
 * GameComponent.onItemClickEvent. The component is held only through a WeakReference, so the
 * binder does not keep it alive. messages() declares the single message type this handler accepts.
 * handlerMessage drops a message when the component has already been collected or when the payload
 * is of another type.
 */
package com.bi.minivideo.main.camera.record.game.compoent;

import android.os.Message;

import com.bi.minivideo.main.camera.record.game.event.GameItemPositionMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

public class GameComponent$$SlyBinder implements SlyBridge.IMessageHandler {

    private WeakReference<GameComponent> target;
    private SlyBridge messageDispatcher;

    GameComponent$$SlyBinder(GameComponent target, SlyBridge messageDispatcher) {
        this.target = new WeakReference<GameComponent>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public ArrayList<SlyBridge.MessageEntry> messages() {
        ArrayList<SlyBridge.MessageEntry> _messages = new ArrayList<>();
        _messages.add(new SlyBridge.MessageEntry(GameItemPositionMessage.class, true, false, 0));
        return _messages;
    }


    @Override
    public void handlerMessage(Message msg) {
        GameComponent target = this.target.get();
        if (target != null) {
            if (msg.obj instanceof GameItemPositionMessage) {
                target.onItemClickEvent((GameItemPositionMessage) msg.obj);
            }
        }
    }
}
