// Stand-in for the YY revenue SDK's thread pool: one background thread for disk work.
package com.yy.mobile.framework.revenuesdk.baseapi.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class ThreadPool {
    private static final ThreadPool DEFAULT = new ThreadPool();

    private final Executor diskIO = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "revenue-disk-io");
        thread.setDaemon(true);
        return thread;
    });

    public static ThreadPool getDefault() {
        return DEFAULT;
    }

    public Executor diskIO() {
        return diskIO;
    }
}
