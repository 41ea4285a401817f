/*
 * Queues URL downloads and runs at most five at once. enqueue files a task on a background
 * executor and registers it by url in allTasks and pendingTasks; startNext then moves the oldest
 * pending task into runningTasks and onto the download pool. A repeat url reuses the existing task
 * and only swaps in the new listener. Each finished task calls removeTask and then startNext,
 * which frees its slot and pulls in the next pending one. The pendingTasks and runningTasks
 * monitors guard all three maps, and pendingTasks is taken first whenever both are held.
 */
package com.ai.fly.fileloader;

import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DownloadManager2 {

    /**
     * 等待队列
     */
    private ArrayList<LoadTask> pendingTasks = new ArrayList<>();

    /**
     * 正在下载队列
     */
    private HashMap<String, LoadTask> runningTasks = new HashMap<>();

    /**
     * already in pendingTasks or runningTasks
     */
    private HashMap<String, LoadTask> allTasks = new HashMap<>();

    /**
     * Caps the number of running tasks and sizes both thread pools.
     */
    private final int maxConcurrent = 5;

    private Executor addExecutor = Executors.newFixedThreadPool(maxConcurrent);

    private Executor downloadExecutor = Executors.newFixedThreadPool(maxConcurrent);

    private Handler handler;

    public DownloadManager2(Handler handler) {
        this.handler = handler;
    }

    public void enqueue(final LoadTask task) {
        addExecutor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (pendingTasks) {
                    // Keyed on url, so a second request for the same url never starts a second
                    // download.
                    final LoadTask existingTask = allTasks.get(task.url);
                    if (existingTask == null) {
                        FileLoader.log("下载任务不存在，新建个任务！");
                        allTasks.put(task.url, task);
                        pendingTasks.add(task);
                        startNext();
                    } else {
                        // The latest caller's listener replaces the earlier one. The posted
                        // runnable then replays start and the current progress on the handler
                        // thread so the new listener catches up; a task at 40% reports 40 straight
                        // away.
                        existingTask.listener = task.listener;
                        if (existingTask.listener != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (existingTask.listener == null) {
                                        return;
                                    }
                                    FileLoader.log("下载任务已经存在，当前进度：" + existingTask.progress);
                                    task.listener.onLoadingStarted(existingTask.url);
                                    task.listener.onLoadingProgressUpdate(existingTask.url, existingTask.progress);
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * Starts at most one task per call. With 5 running nothing happens; otherwise the head of
     * pendingTasks moves into runningTasks and onto the pool. It locks pendingTasks before
     * runningTasks, the same order as removeTask.
     */
    public void startNext() {
        synchronized (pendingTasks) {
        synchronized (runningTasks) {
            if (runningTasks.size() < maxConcurrent && pendingTasks.size() > 0) {
                LoadTask nextTask = pendingTasks.remove(0);
                if (nextTask != null) {
                    runningTasks.put(nextTask.url, nextTask);
                    downloadExecutor.execute(nextTask);
                }
            }
        }
        }
    }

    public void removeTask(String url) {
        synchronized (pendingTasks) {
            synchronized (runningTasks) {
                runningTasks.remove(url);
                allTasks.remove(url);
            }
        }
    }

    /**
     * Returns -1 when the url has no task, else the last percentage that task recorded.
     */
    public int getProgress(String url) {
        LoadTask task = allTasks.get(url);
        if (task != null) {
            return task.progress;
        }
        return -1;
    }

    public boolean hasTask(String url) {
        // Null or empty urls count as absent.
        return !TextUtils.isEmpty(url) && allTasks.get(url) != null;
    }

    /**
     * 取消下载任务
     */
    public void cancelTask(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        synchronized (runningTasks) {
            // Clearing the listener first keeps callbacks that are already posted from reaching
            // it. The download loop stops after its next chunk once cancel sets the flag.
            LoadTask task = allTasks.get(url);
            if (task != null) {
                task.listener = null;
                task.cancel();
            }
        }
    }
}
