/*
 * Connects an ExpressionEntryComponent to SlyBridge message delivery. messages() lists the nine
 * message classes the component handles, and handlerMessage routes each delivered Message to the
 * matching component method by testing the runtime type of msg.obj. The component is held only
 * through a weak reference, so once it has been garbage collected, delivered messages do nothing.
 */
package com.bi.minivideo.main.camera.record.game.compoent;

import android.os.Message;

import com.bi.minivideo.main.camera.record.game.event.ClearExpressionMessage;
import com.bi.minivideo.main.camera.record.game.event.DownloadErrorMessage;
import com.bi.minivideo.main.camera.record.game.event.ExpressionTypeMessage;
import com.bi.minivideo.main.camera.record.game.event.GameItemChangedMessage;
import com.bi.minivideo.main.camera.record.game.event.GameItemMessage;
import com.bi.minivideo.main.camera.record.game.event.GameItemPositionMessage;
import com.bi.minivideo.main.camera.record.game.event.GameItemSelectedMessage;
import com.bi.minivideo.main.camera.record.game.event.HideLoadingMessage;
import com.bi.minivideo.main.camera.record.game.event.ShowLoadingMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

public class ExpressionEntryComponent$$SlyBinder implements SlyBridge.IMessageHandler {
    /**
     * Weak so that registration with the bridge does not keep the component alive; handlerMessage
     * resolves it again on every call.
     */
    private WeakReference<ExpressionEntryComponent> target;
    private SlyBridge messageDispatcher;


    ExpressionEntryComponent$$SlyBinder(ExpressionEntryComponent target, SlyBridge messageDispatcher) {
        this.target = new WeakReference<>(target);
        this.messageDispatcher = messageDispatcher;
    }

    /**
     * Builds a fresh list on each call, one entry per handled class, all with the same flags and a
     * zero long argument; the classes listed here must stay in step with the instanceof checks in
     * handlerMessage.
     */
    @Override
    public ArrayList<SlyBridge.MessageEntry> messages() {
        ArrayList<SlyBridge.MessageEntry> handlers = new ArrayList<>();
        handlers.add(new SlyBridge.MessageEntry(ClearExpressionMessage.class, true, false,0L));
	handlers.add(new SlyBridge.MessageEntry(DownloadErrorMessage.class, true, false,0L));
	handlers.add(new SlyBridge.MessageEntry(GameItemChangedMessage.class, true, false,0L));
	handlers.add(new SlyBridge.MessageEntry(GameItemPositionMessage.class, true, false,0L));
	handlers.add(new SlyBridge.MessageEntry(ShowLoadingMessage.class, true, false,0L));
	handlers.add(new SlyBridge.MessageEntry(HideLoadingMessage.class, true, false,0L));
	handlers.add(new SlyBridge.MessageEntry(GameItemSelectedMessage.class, true, false,0L));
	handlers.add(new SlyBridge.MessageEntry(ExpressionTypeMessage.class, true, false,0L));
	handlers.add(new SlyBridge.MessageEntry(GameItemMessage.class, true, false,0L));
        return handlers;
    }

    @Override
    public void handlerMessage(Message msg) {
        // If the component has been collected, the message is dropped without any call.
        ExpressionEntryComponent target = this.target.get();
        if (target == null) return;
        // These are separate ifs rather than an else chain, so an obj that is an instance of
        // several listed classes reaches every matching method, while a null obj or an unlisted
        // type reaches none.
        if (msg.obj instanceof ClearExpressionMessage) {
            target.onClear((ClearExpressionMessage)msg.obj);
        }
	if (msg.obj instanceof DownloadErrorMessage) {
            target.onDownloadErr((DownloadErrorMessage)msg.obj);
        }
	if (msg.obj instanceof GameItemChangedMessage) {
            target.onProgressUpdate((GameItemChangedMessage)msg.obj);
        }
	if (msg.obj instanceof GameItemPositionMessage) {
            target.onIemClick((GameItemPositionMessage)msg.obj);
        }
	if (msg.obj instanceof ShowLoadingMessage) {
            target.onShowLoading((ShowLoadingMessage)msg.obj);
        }
	if (msg.obj instanceof HideLoadingMessage) {
            target.onHideLoading((HideLoadingMessage)msg.obj);
        }
	if (msg.obj instanceof GameItemSelectedMessage) {
            target.onDownloadComplete((GameItemSelectedMessage)msg.obj);
        }
	if (msg.obj instanceof ExpressionTypeMessage) {
            target.onCancleEffect((ExpressionTypeMessage)msg.obj);
        }
	if (msg.obj instanceof GameItemMessage) {
            target.onDraftResumeComplete((GameItemMessage)msg.obj);
        }
    }
}
