/*
 * Polls the data manager's message collection every 500 ms on the main thread and passes what it
 * drains on to the listeners. Polling starts in the constructor; destroy stops it and drops the
 * references.
 */
package tv.athena.live.component.business.chatroom.core.controller;

import android.os.Handler;
import android.os.Looper;

import tv.athena.live.utils.AthLog;

public class ChatMessageController {

    static String tag = "ChannelChatMessageController";

    ChannelDataManager dataManager;
    Runnable pollTask;
    Handler handler;
    boolean destroyed = false;
    private static int pollIntervalMs = 500;

    public ChatMessageController(ChannelDataManager dataManager) {
        this.dataManager = dataManager;
        handler = new Handler(Looper.getMainLooper());
        pollTask = new Runnable() {
            @Override
            public void run() {
                poll();
            }
        };

        handler.postDelayed(pollTask, pollIntervalMs);

    }

    private void poll() {

        if (destroyed) {
            AthLog.info(tag, "isDestroy");
            return;
        }

        // Rescheduling comes before the work, so the loop keeps its 500 ms period whatever the
        // drain finds.
        handler.postDelayed(pollTask, pollIntervalMs);

        if (dataManager != null) {
            dataManager.setChatMessageList(dataManager.getChatMessageCollection().drain());
        }
    }

    public void destroy() {
        // Set first so that a poll already queued returns without rescheduling.
        destroyed = true;
        if (handler != null) {
            handler.removeCallbacksAndMessages(pollTask);
        }
        this.dataManager = null;
        this.handler = null;
        this.pollTask = null;
    }

}
