/*
 * Intercepts Handler messages: CallbackWrapper stores each message in a shared MessageHolder,
 * which dispatches it as a task, then passes it to the wrapped handler. Static setup looks up
 * ActivityThread and its currentActivityThread method through Hack, logging any HackException.
 */
package com.bi.utils.handler;

import android.os.Handler;
import android.os.Message;

import com.bi.utils.Hack;
import com.yy.mobile.util.log.MLog;

public class HandlerHacker {

    // Records each message before passing it on to the wrapped handler.
    static class CallbackWrapper implements Handler.Callback {
        Handler handler;

        @Override
        public boolean handleMessage(Message msg) {
            HandlerHacker.messageHolder.setMessage(msg);
            handler.handleMessage(msg);
            // Returning true marks the message handled, so Handler.dispatchMessage skips the outer
            // handler's own handleMessage.
            return true;
        }
    }

    private static MessageHolder messageHolder = new MessageHolder();
    private static boolean installed = false;
    private static Hack.HackedClass<Object> activityThreadClass;
    private static Hack.HackedMethod currentActivityThreadMethod;

    static {
        try {
            activityThreadClass = Hack.into("android.app.ActivityThread");
            currentActivityThreadMethod = activityThreadClass.staticMethod("currentActivityThread");
        } catch (Hack.HackException e) {
            MLog.error("HandlerHacker", e);
        }
    }
}
