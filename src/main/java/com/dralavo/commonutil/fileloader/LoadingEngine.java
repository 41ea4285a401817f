/*
 * Queues transfer tasks keyed by their url field and runs them on a five-thread pool. A second
 * submission for a key that is still queued or running is dropped, and its listener is handed to
 * the existing task. Tasks call removeTask and then startNext when they finish, so each finish
 * starts at most one queued task. Locks are taken in order: queue first, then runningTasks.
 */
package com.dralavo.commonutil.fileloader;

import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class LoadingEngine {

  private final ArrayList<DownloadTask> queue = new ArrayList<>();
  private final HashMap<String, DownloadTask> runningTasks = new HashMap<>();
  private final HashMap<String, DownloadTask> taskMap = new HashMap<>();
  private final int maxConcurrent = 5;
  private Executor downloadExecutor;
  private Executor taskExecutor;
  private Handler mainHandler;

  public LoadingEngine(Handler handler) {
    downloadExecutor = Executors.newFixedThreadPool(maxConcurrent);
    taskExecutor = Executors.newFixedThreadPool(maxConcurrent);
    this.mainHandler = handler;
  }

  public void submit(final DownloadTask task) {
    // Enqueuing runs on a separate pool, so submit returns at once and queue order among
    // near-simultaneous submits is not fixed.
    downloadExecutor.execute(new Runnable() {
      public void run() {
        enqueue(task);
      }
    });
  }

  private void enqueue(DownloadTask task) {
    synchronized(queue) {
      DownloadTask old = taskMap.get(task.url);
      if(old == null) {
        FileLoaderUtil.logDebug("下载任务不存在，新建个任务！");
        taskMap.put(task.url, task);
        queue.add(task);
        startNext();
      } else {
        // The newer listener replaces the old one, and on the main thread it is told the task
        // started and its current progress.
        old.listener = task.listener;
        if(old.listener != null) {
          mainHandler.post(new Runnable() {
            public void run() {
              notifyExisting(old);
            }
          });
        }

      }

    }
  }

  private static void notifyExisting(DownloadTask old) {
    if(old.listener == null) {
      return;
    }
    FileLoaderUtil.logDebug("下载任务已经存在，当前进度：" + old.progress);
    old.listener.onLoadingStarted(old.url);
    old.listener.onLoadingProgressUpdate(old.url, old.progress);
  }

  public void startNext() {
    synchronized(queue) {
      synchronized(runningTasks) {
        // A task starts while at most 5 are marked running, so a sixth can be marked running and
        // then wait in the pool's own queue.
        if(runningTasks.size() <= maxConcurrent) {
          if(queue.size() > 0) {
            DownloadTask task = queue.remove(0);
            if(task != null) {
              runningTasks.put(task.url, task);
              taskExecutor.execute(task);
            }
          }
        }
      }
    }
  }

  public void removeTask(String url) {
    synchronized(queue) {
      synchronized(runningTasks) {
        runningTasks.remove(url);
        taskMap.remove(url);
      }
    }
  }

  public int getProgress(String url) {
    DownloadTask task = taskMap.get(url);
    if(task != null) {
      return task.progress;
    }
    // Returns -1 when no task is queued or running under url, which includes after a task
    // finishes.
    return -1;
  }

  public boolean isLoading(String url) {
    if(TextUtils.isEmpty(url)) {
      return false;
    }
    DownloadTask task =  taskMap.get(url);
    return task != null;
  }

  public void cancel(String url) {
    if(TextUtils.isEmpty(url)) {
      return;
    }
    synchronized(runningTasks) {
      DownloadTask task = taskMap.get(url);
      if(task != null) {
        // The listener is cleared before cancel, so callbacks read through the field are dropped;
        // the task stays in taskMap until its run calls removeTask.
        task.listener = null;
        task.cancel();
      }
    }
  }
}
