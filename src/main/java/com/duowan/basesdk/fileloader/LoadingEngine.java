package com.duowan.basesdk.fileloader;

import android.os.Handler;

/**
 * FileLoader's task queue: the common file loader's engine under the names FileLoader calls.
 */
public class LoadingEngine extends com.dralavo.commonutil.fileloader.LoadingEngine {

    public LoadingEngine(Handler handler) {
        super(handler);
    }

    public void addTask(com.dralavo.commonutil.fileloader.DownloadTask task) {
        submit(task);
    }

    public int getCurrentProg(String key) {
        return getProgress(key);
    }
}
