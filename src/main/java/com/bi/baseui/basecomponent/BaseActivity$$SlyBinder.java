/*
 * Routes event-bus messages to a BaseActivity. messages() lists the four message classes this
 * binder accepts. handlerMessage checks message.obj against each class and calls the matching
 * activity method: ExitApplicationMessage goes to onExitApplication, UserStatusMessage to
 * onLoginFail, ForegroundMessage to onAppForegroundStateChanged and LogoutMessage to onKickOff.
 * The activity is held only weakly, so the binder never keeps it alive, and messages that arrive
 * after it is collected are dropped.
 */
package com.bi.baseui.basecomponent;

import android.os.Message;

import com.bi.baseapi.app.ForegroundMessage;
import com.bi.baseapi.user.ExitApplicationMessage;
import com.bi.baseapi.user.LogoutMessage;
import com.bi.baseapi.user.UserStatusMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

/**
 * The target handler for BaseActivity
 */
public class BaseActivity$$SlyBinder implements SlyBridge.IMessageHandler{
    /**
     * Weak so that a binder still registered with the bus cannot pin a destroyed activity in
     * memory; it is read again on every message.
     */
    private WeakReference<BaseActivity> target;

    private SlyBridge messageDispatcher;

    BaseActivity$$SlyBinder(BaseActivity target, SlyBridge messageDispatcher) {
        this.target = new WeakReference<>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public ArrayList<SlyBridge.MessageEntry> messages() {
        ArrayList<SlyBridge.MessageEntry> messageIds = new ArrayList<>();
        SlyBridge.MessageEntry task0 = new SlyBridge.MessageEntry(ExitApplicationMessage.class, true, false, 0L);
        messageIds.add(task0);
        SlyBridge.MessageEntry task1 = new SlyBridge.MessageEntry(UserStatusMessage.class, true, false, 0L);
        messageIds.add(task1);
        SlyBridge.MessageEntry task2 = new SlyBridge.MessageEntry(ForegroundMessage.class, true, false, 0L);
        messageIds.add(task2);
        SlyBridge.MessageEntry task3 = new SlyBridge.MessageEntry(LogoutMessage.class, true, false, 0L);
        messageIds.add(task3);
        return messageIds;
    }

    @Override
    public void handlerMessage(Message message) {
        // A cleared reference means the activity has been garbage-collected, so the message is
        // dropped instead of being delivered.
        if (target.get() == null)
            return;
        BaseActivity $targetClass = (BaseActivity)target.get();
        // The classes are tested one after another, without else, so the method that runs depends
        // only on the runtime class of message.obj.
        if (message.obj instanceof ExitApplicationMessage) {
            $targetClass.onExitApplication((ExitApplicationMessage)message.obj);
        }
        if (message.obj instanceof UserStatusMessage) {
            $targetClass.onLoginFail((UserStatusMessage)message.obj);
        }
        if (message.obj instanceof ForegroundMessage) {
            $targetClass.onAppForegroundStateChanged((ForegroundMessage)message.obj);
        }
        if (message.obj instanceof LogoutMessage) {
            $targetClass.onKickOff((LogoutMessage)message.obj);
        }
    }
}
