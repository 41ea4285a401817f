package com.duowan.push;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The push receiver's counts: unread IM messages (and whether the last push was counted as one), the
 * revert flag and the notifications the receiver has let through.
 */
public class PushMessageCounter {
    private static final PushMessageCounter INSTANCE = new PushMessageCounter();

    public long imCount;
    public boolean pushImCounted;
    public int count;
    public final AtomicInteger msgcount = new AtomicInteger();

    public static PushMessageCounter getInstance() {
        return INSTANCE;
    }
}
