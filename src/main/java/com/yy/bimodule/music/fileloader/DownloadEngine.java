/*
 * Keeps a map from url to DownloadTask and runs the tasks on three pool threads. A second enqueue
 * of a url already in the map is dropped, and progress and loading queries are answered from the
 * map. Tasks remove themselves through finished.
 */
package com.yy.bimodule.music.fileloader;

import android.os.Handler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the downloads on a small pool, one task per url, and keeps each running task's progress.
 */
class DownloadEngine {
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Map<String, DownloadTask> running = new ConcurrentHashMap<>();
    private final Handler mainHandler;

    DownloadEngine(Handler mainHandler) {
        this.mainHandler = mainHandler;
    }

    void enqueue(DownloadTask task) {
        if (running.containsKey(task.url)) {
            return;
        }
        running.put(task.url, task);
        executor.execute(task);
    }

    void finished(DownloadTask task) {
        // The two-argument remove deletes the entry only if it is still this task, so a task that
        // was cancelled and replaced for the same url doesn't drop its successor.
        running.remove(task.url, task);
    }

    int getCurrentProg(String url) {
        DownloadTask task = url == null ? null : running.get(url);
        return task == null ? 0 : task.progress;
    }

    boolean isLoading(String url) {
        return url != null && running.containsKey(url);
    }

    void cancel(String url) {
        // Removing first makes isLoading false at once. The task itself stops only at its next
        // read, when it sees the flag.
        DownloadTask task = url == null ? null : running.remove(url);
        if (task != null) {
            task.cancelled = true;
        }
    }
}
