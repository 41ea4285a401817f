/*
 * Runs delayed tasks on one shared scheduled pool that has two daemon threads.
 */
package com.duowan.basesdk.util.thread;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs work on a background thread, after a delay in milliseconds.
 */
public final class ThreadManager {
    private static final ThreadManager INSTANCE = new ThreadManager();
    /**
     * At most two tasks run at once and the rest wait. Daemon threads do not keep the process
     * alive.
     */
    private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(2, r -> {
        Thread t = new Thread(r, "ThreadManager");
        t.setDaemon(true);
        return t;
    });

    private ThreadManager() {
    }

    public static ThreadManager getInstance() {
        return INSTANCE;
    }

    public void scheduledDelayed(Runnable task, long delayMillis) {
        // A negative delay is treated as 0, so the task runs as soon as a thread is free.
        executor.schedule(task, Math.max(0, delayMillis), TimeUnit.MILLISECONDS);
    }
}
