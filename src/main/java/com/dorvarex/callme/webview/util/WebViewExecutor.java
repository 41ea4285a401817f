/*
 * Runs queued tasks one at a time on one background thread. The thread is shared by the whole
 * process through a single instance. A task can wait a given delay before it starts.
 */
package com.dorvarex.callme.webview.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The web screens' background thread (reading picked images for the page).
 */
public final class WebViewExecutor {

    private static final WebViewExecutor INSTANCE = new WebViewExecutor();

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "WebViewExecutor");
        // A daemon thread, so pending tasks never keep the process's JVM from exiting.
        thread.setDaemon(true);
        return thread;
    });

    private WebViewExecutor() {
    }

    public static WebViewExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task, long delayMillis) {
        // A delay of zero or less starts the task as soon as the thread is free.
        executor.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }
}
