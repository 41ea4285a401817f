package com.ai.fly.utils;

import com.ai.fly.base.bean.ImageUploadResult;
import com.dralavo.commonutil.thread.TaskExecutor;

/**
 * Calls doUpload directly, so the run-once check in execute does not apply here.
 */
class FileUtils$UploadTask$1 implements Runnable {
    FileUtils.UploadTask task;
    TaskExecutor.Callback callback;

    @Override
    public void run() {
        ImageUploadResult result = task.doUpload();
        TaskExecutor.postCallback(callback, result);
    }
}
