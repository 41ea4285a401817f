/*
 * Routes event-bus messages to an ExpressionRecordPresenter. messages() lists the six message
 * classes the bridge should deliver to this handler. handlerMessage then picks the presenter
 * method by the runtime type of Message.obj. The presenter is held only weakly, so it can be
 * collected while this handler stays registered.
 */
package com.bi.minivideo.main.camera.record.game.preload;

import android.os.Message;

import com.bi.minivideo.main.camera.record.event.RecordDeleteMessage;
import com.bi.minivideo.main.camera.record.game.event.ExpressionTypeMessage;
import com.bi.minivideo.main.camera.record.game.event.GameItemMessage;
import com.bi.minivideo.main.camera.record.game.message.PreloadComponentHideMessage;
import com.bi.minivideo.main.camera.record.game.message.PreloadComponentShowMessage;
import com.bi.minivideo.main.camera.record.game.event.StringListMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

public class ExpressionRecordPresenter$$SlyBinder implements SlyBridge.IMessageHandler {

    private SlyBridge messageDispatcher;

    /**
     * Weak reference: once the presenter is collected, target.get() returns null and every later
     * message is silently dropped.
     */
    private WeakReference<ExpressionRecordPresenter> target;

    ExpressionRecordPresenter$$SlyBinder(ExpressionRecordPresenter target, SlyBridge messageDispatcher) {
        this.target = new WeakReference(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public ArrayList<SlyBridge.MessageEntry> messages() {
        boolean box = true;
        boolean box1 = false;
        // Every class is registered with the same two flags and a 0L value. Adding a presenter
        // handler means adding both an entry here and an instanceof branch below.
        ArrayList<SlyBridge.MessageEntry> messageDatas = new ArrayList<>();
        messageDatas.add(new SlyBridge.MessageEntry(StringListMessage.class, box, box1, 0L));
        messageDatas.add(new SlyBridge.MessageEntry(RecordDeleteMessage.class, box, box1, 0L));
        messageDatas.add(new SlyBridge.MessageEntry(ExpressionTypeMessage.class, box, box1, 0L));
        messageDatas.add(new SlyBridge.MessageEntry(PreloadComponentHideMessage.class, box, box1, 0L));
        messageDatas.add(new SlyBridge.MessageEntry(GameItemMessage.class, box, box1, 0L));
        messageDatas.add(new SlyBridge.MessageEntry(PreloadComponentShowMessage.class, box, box1, 0L));
        return messageDatas;

    }

    @Override
    public void handlerMessage(Message message) {
        // This is resolved once per message, so every branch below uses the same presenter
        // instance.
        ExpressionRecordPresenter realTarget = target.get();
        if(realTarget == null){
            return;
        }


        // The checks are independent ifs, not else-ifs, so an object matching several types would
        // reach several handlers. Note the pairings, e.g. StringListMessage goes to
        // onDraftResumeNew.
        if(message.obj instanceof StringListMessage){
            realTarget.onDraftResumeNew((StringListMessage)message.obj);

        }
        if(message.obj instanceof RecordDeleteMessage){
            realTarget.onRecordStartEvent((RecordDeleteMessage)message.obj);

        }
        if(message.obj instanceof ExpressionTypeMessage){
            realTarget.onCancelEffect((ExpressionTypeMessage)message.obj);

        }
        if(message.obj instanceof PreloadComponentHideMessage){
            realTarget.onPreLoadComponeHide((PreloadComponentHideMessage)message.obj);

        }
        if(message.obj instanceof GameItemMessage){
            realTarget.onDraftResume((GameItemMessage)message.obj);

        }
        if(message.obj instanceof PreloadComponentShowMessage){
            realTarget.onPreLoadComponeShow((PreloadComponentShowMessage)message.obj);

        }
    }
}
