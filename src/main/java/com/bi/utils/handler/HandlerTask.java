/*
 * Adapts task dispatch to message handling: each dispatched task is read as a MessageHolder and
 * its message is passed to handleMessage.
 */
package com.bi.utils.handler;

import android.os.Message;

import com.bi.utils.Task;

public abstract class HandlerTask extends Task.TaskCallback {
    @Override
    protected void onDispatch(Task task) {
        MessageHolder m = (MessageHolder) task;
        Message msg = m.getMessage();
        handleMessage (msg);
    }

    public abstract void handleMessage (Message msg);
}
