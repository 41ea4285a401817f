package com.duowan.minivideo.community;

/**
 * The message center's unread count was fetched.
 */
public class UnReadMsgEvent {
    public final int count;

    public UnReadMsgEvent(int count) {
        this.count = count;
    }
}
