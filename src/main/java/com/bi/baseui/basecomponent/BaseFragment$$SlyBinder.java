/*
 * Routes bus messages to a BaseFragment: messages() declares UserRefreshMessage as the only
 * accepted class, and handlerMessage passes a matching message.obj to onLoginSuc. The fragment is
 * held weakly, so a message that arrives after it is collected is dropped.
 */
package com.bi.baseui.basecomponent;

import android.os.Message;

import com.bi.baseapi.user.UserRefreshMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

/**
 * The target handler for BaseFragment
 */
public class BaseFragment$$SlyBinder implements SlyBridge.IMessageHandler{
    private WeakReference<BaseFragment> target;

    private SlyBridge messageDispatcher;

    BaseFragment$$SlyBinder(BaseFragment target, SlyBridge messageDispatcher) {
        this.target = new WeakReference<>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public ArrayList<SlyBridge.MessageEntry> messages() {
        ArrayList<SlyBridge.MessageEntry> messageIds = new ArrayList<>();
        SlyBridge.MessageEntry task0 = new SlyBridge.MessageEntry(UserRefreshMessage.class, true, false, 0L);
        messageIds.add(task0);
        return messageIds;
    }

    @Override
    public void handlerMessage(Message message) {
        // A collected fragment means there is no receiver, so the message is ignored.
        if (target.get() == null)
            return;
        BaseFragment $targetClass = (BaseFragment)target.get();
        if (message.obj instanceof UserRefreshMessage) {
            $targetClass.onLoginSuc((UserRefreshMessage)message.obj);
        }
    }
}
