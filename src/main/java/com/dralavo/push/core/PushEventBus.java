/*
 * Delivers push events posted from any thread to a single listener on a background HandlerThread.
 * post queues each event and starts the worker thread when none is running. After each event is
 * handled refCount drops, and the looper quits once nothing remains in flight. Token events reach
 * the listener only when they differ from the last token for that channel.
 */
package com.dralavo.push.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 推送事件通道
 */
public class PushEventBus {
    private static volatile PushEventBus instance;

    private volatile EventHandler handler;
    private volatile Looper looper;

    private PushEventListener listener;
    /**
     * Last forwarded token per ChannelId.index, kept by the singleton across worker-thread
     * restarts.
     */
    private Map<Integer, String> channelTokens = new HashMap<>();

    /**
     * Posted events not yet handled, changed only under this object's lock; zero means the worker
     * thread has been stopped or never started.
     */
    private int refCount = 0;

    private PushEventBus() {
    }

    public static PushEventBus getInstance() {
        if (instance == null) {
            synchronized (PushEventBus.class) {
                if (instance == null) {
                    instance = new PushEventBus();
                }
            }
        }

        return instance;
    }

    public synchronized void post(ChannelId channel, int what, Object payload) {
        PushEvent event = new PushEvent(channel, what, payload);

        // acquire must run before obtainMessage because it creates the handler when none exists.
        acquire();
        Message msg = handler.obtainMessage();
        msg.obj = event;
        handler.sendMessage(msg);
    }

    public void setListener(PushEventListener l) {
        listener = l;
    }

    private void dispatch(PushEvent event) {

        if (listener == null) {
            return;
        }

        // 1 carries a String token, 2 and 3 carry a PushMessage. Other codes, and all events while
        // no listener is set, are dropped but still released by handleMessage.
        switch (event.what) {
            case 1: // token
                /**
                 * 去重
                 */
                String currToken = channelTokens.get(event.channel.index);
                String newToken = (String) event.payload;
                if (!TextUtils.equals(currToken, newToken)) {
                    channelTokens.put(event.channel.index, newToken);
                    listener.onReceiveToken(event.channel, newToken);
                }
                break;
            case 2: // 消息
                listener.onReceiveMessage(event.channel, (PushMessage) event.payload);
                break;
            case 3: // 点击
                listener.onClickNotification(event.channel, (PushMessage) event.payload);
                break;
        }
    }

    private void acquire() {
        if (refCount <= 0) {
            final HandlerThread thread = new HandlerThread(PushEventBus.class.getSimpleName());
            thread.start();
            looper = thread.getLooper();
            handler = new EventHandler(looper);
        }

        refCount++;
    }

    private synchronized void release() {
        refCount--;

        if (refCount <= 0) {
            looper.quit();
        }
    }

    private final class EventHandler extends Handler {
        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            dispatch((PushEvent) msg.obj);
            release();
        }
    }
}
