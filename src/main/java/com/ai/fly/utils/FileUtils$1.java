package com.ai.fly.utils;

import com.dralavo.commonutil.thread.TaskExecutor;

import java.io.File;

/**
 * Runs copyFile and passes its boolean result to callback through postCallback.
 */
final class FileUtils$1 implements Runnable {
    File source;
    File target;
    TaskExecutor.Callback callback;


    @Override
    public void run() {
        boolean res = FileUtils.copyFile(source, target);
        TaskExecutor.postCallback(callback, res);
    }
}
