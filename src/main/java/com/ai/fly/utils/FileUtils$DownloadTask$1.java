package com.ai.fly.utils;

import com.ai.fly.base.bean.DownloadResult;
import com.dralavo.commonutil.thread.TaskExecutor;

/**
 * Runs the blocking download here and posts its never-null result to callback.
 */
class FileUtils$DownloadTask$1 implements Runnable {
    FileUtils.DownloadTask task;
    TaskExecutor.Callback callback;

    @Override
    public void run() {
        DownloadResult result = task.download();
        TaskExecutor.postCallback(callback, result);
    }
}
