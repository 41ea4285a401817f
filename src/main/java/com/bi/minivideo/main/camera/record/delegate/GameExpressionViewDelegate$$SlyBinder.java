/*
 * Routes bus messages to a GameExpressionViewDelegate that it holds only through a weak reference,
 * so the binder does not keep the delegate alive. messages() declares the three message classes it
 * wants. handlerMessage dispatches each incoming Message to the matching delegate method, chosen
 * by the runtime type of its obj.
 */
package com.bi.minivideo.main.camera.record.delegate;

import android.os.Message;

import com.bi.minivideo.main.camera.record.game.message.ChangeExpressionMessage;
import com.bi.minivideo.main.camera.record.game.event.ExpressionLoadMessage;
import com.bi.minivideo.main.camera.record.game.event.ExpressionTypeMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

public class GameExpressionViewDelegate$$SlyBinder implements SlyBridge.IMessageHandler {

    /**
     * Weak, so once the delegate is garbage-collected, handlerMessage finds null and drops every
     * message.
     */
    private WeakReference<GameExpressionViewDelegate> target;
    private SlyBridge messageDispatcher;

    GameExpressionViewDelegate$$SlyBinder(GameExpressionViewDelegate obj, SlyBridge messageDispatcher) {
        this.target = new WeakReference<>(obj);
        this.messageDispatcher = messageDispatcher;
    }


    /**
     * A list of broadcast messages which are subscribed.
     *
     * @return a list of events
     */
    @Override
    public ArrayList<SlyBridge.MessageEntry> messages() {
        ArrayList<SlyBridge.MessageEntry> messages = new ArrayList<SlyBridge.MessageEntry>();
        // The boolean flags and the trailing 0 are passed to SlyBridge as given; only
        // ExpressionLoadMessage differs from the other two.
        messages.add(new SlyBridge.MessageEntry(ExpressionLoadMessage.class, true, false, 0));
        messages.add(new SlyBridge.MessageEntry(ChangeExpressionMessage.class, false, true, 0));
        messages.add(new SlyBridge.MessageEntry(ExpressionTypeMessage.class, false, true, 0));
        return messages;
    }

    @Override
    public void handlerMessage(Message msg) {
        GameExpressionViewDelegate instance = target.get();
        if(instance == null){ return; }
        // The three checks are independent instanceof tests, so an obj of any other class triggers
        // no call.
        if(msg.obj instanceof ExpressionLoadMessage){ instance.onSelectGameExpressionItem((ExpressionLoadMessage)msg.obj); }
        if(msg.obj instanceof ChangeExpressionMessage){ instance.onChangeExpression((ChangeExpressionMessage)msg.obj); }
        if(msg.obj instanceof ExpressionTypeMessage){ instance.onCancelGameExpression((ExpressionTypeMessage)msg.obj); }
    }
}
