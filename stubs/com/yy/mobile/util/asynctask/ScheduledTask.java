// Stand-in for the YY framework's scheduled tasks (com.yy.mobile.util.asynctask.ScheduledTask): runs work on one
// background thread after a delay.
package com.yy.mobile.util.asynctask;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class ScheduledTask {
    private static final ScheduledTask INSTANCE = new ScheduledTask();
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    public static ScheduledTask getInstance() {
        return INSTANCE;
    }

    public void scheduledDelayed(Runnable task, long delayMillis) {
        executor.schedule(task, Math.max(0, delayMillis), TimeUnit.MILLISECONDS);
    }
}
