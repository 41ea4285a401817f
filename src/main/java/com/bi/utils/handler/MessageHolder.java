/*
 * Holds the latest message and dispatches itself as a task each time a new message is stored.
 */
package com.bi.utils.handler;

import android.os.Message;

import com.bi.utils.Task;

class MessageHolder extends Task {

    private Message message;

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
        super.dispatch();
    }
}
