/*
 * Routes SlyBridge messages to a PreloadComponent. messages() declares the three message classes
 * handled here, and handlerMessage checks the runtime class of Message.obj, casts it and calls the
 * matching handler on the component. The component is held through a WeakReference, so the binder
 * does not keep it alive and drops messages once it is gone.
 */
package com.bi.minivideo.main.camera.record.game;

import android.os.Message;

import com.bi.minivideo.main.camera.record.game.message.DownloadErrorMessage;
import com.bi.minivideo.main.camera.record.game.message.ExpressionUnderCarriageMessage;
import com.bi.minivideo.main.camera.record.game.event.GameItemSelectedMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

public class PreloadComponent$$SlyBinder implements SlyBridge.IMessageHandler {
    private WeakReference<PreloadComponent> target;
    private SlyBridge messageDispatcher;

    PreloadComponent$$SlyBinder(PreloadComponent holder, SlyBridge injector) {
        target = new WeakReference(holder);
        messageDispatcher = injector;
    }

    @Override
    public ArrayList<SlyBridge.MessageEntry> messages() {
        ArrayList<SlyBridge.MessageEntry> list = new ArrayList<>();
        list.add(new SlyBridge.MessageEntry(GameItemSelectedMessage.class, true, false, 0));
        list.add(new SlyBridge.MessageEntry(ExpressionUnderCarriageMessage.class, true, false, 0));
        list.add(new SlyBridge.MessageEntry(DownloadErrorMessage.class, true, false, 0));
        return list;
    }

    @Override
    public void handlerMessage(Message event) {
        PreloadComponent _target_ = target.get();
        // The component has been garbage-collected, so the message is ignored.
        if (_target_ == null) {
            return;
        }
        // These are independent ifs, not else-if, so the obj is tested against every declared
        // class and passed to each handler whose type it matches.
        if (event.obj instanceof GameItemSelectedMessage) {
            _target_.onFinishDown((GameItemSelectedMessage) (GameItemSelectedMessage) event.obj);
        }
        if (event.obj instanceof ExpressionUnderCarriageMessage) {
            _target_.onExpressionUnderCarriage((ExpressionUnderCarriageMessage) (ExpressionUnderCarriageMessage) event.obj);
        }
        if (event.obj instanceof DownloadErrorMessage) {
            _target_.onDownloadErr((DownloadErrorMessage) (DownloadErrorMessage) event.obj);
        }
    }
}
