/*
 * Connects a CaptureBtnComponent to a SlyBridge dispatcher. messages() declares the two message
 * classes it accepts, and handlerMessage picks the component method to call from the runtime type
 * of each Message's obj. The component is held only through a WeakReference, so once it has been
 * collected, incoming messages are dropped without effect.
 */
package com.bi.minivideo.main.camera.record.component.capturebtn;

import android.os.Message;

import com.bi.minivideo.main.camera.record.event.RecordStartMessage;
import com.bi.minivideo.main.camera.record.event.RecordStopMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

public class CaptureBtnComponent$$SlyBinder implements SlyBridge.IMessageHandler {
    private WeakReference<CaptureBtnComponent> target;
    private SlyBridge messageDispatcher;

    /**
     * The dispatcher reference is stored but not read by any method here; only the weak target is
     * used when handling.
     */
    CaptureBtnComponent$$SlyBinder(CaptureBtnComponent instance, SlyBridge dispatcher) {
        target = new WeakReference<>(instance);
        messageDispatcher = dispatcher;
    }

    @Override
    public ArrayList<SlyBridge.MessageEntry> messages() {
        ArrayList<SlyBridge.MessageEntry> result = new ArrayList<>();
        // Each MessageEntry pairs a message class with the flags the bridge uses to deliver it;
        // both entries use identical settings.
        result.add(new SlyBridge.MessageEntry(RecordStopMessage.class, true, false, 0L));
        result.add(new SlyBridge.MessageEntry(RecordStartMessage.class, true, false, 0L));
        return result;
    }

    @Override
    public void handlerMessage(Message msg) {
        CaptureBtnComponent targetObject = target.get();
        // The target is gone once the component has been garbage-collected, so the message is
        // ignored.
        if (targetObject == null) {
            return;
        }
        if (msg.obj instanceof RecordStartMessage) {
            // RecordStartMessage is routed to onCallStartRecordEvent, and RecordStopMessage to
            // onCallPauseRecordEvent.
            targetObject.onCallStartRecordEvent((RecordStartMessage) msg.obj);
        }
        // Checked independently rather than with else; an obj matching neither class reaches no
        // handler.
        if (msg.obj instanceof RecordStopMessage) {
            targetObject.onCallPauseRecordEvent((RecordStopMessage) msg.obj);
        }
    }
}
