/*
 * Holds the state shared between a download task and the manager: the url key, progress, the
 * cancel flag and the listener. Each notify method posts the callback to the handler's thread when
 * useHandler is set and a handler exists. Otherwise it calls the listener directly on the download
 * thread.
 */
package com.ai.fly.fileloader;

import android.os.Handler;

import okhttp3.OkHttpClient;

/**
 * Although it is a Thread, instances are handed to an Executor and run on its pool threads rather
 * than being started themselves.
 */
public class LoadTask extends Thread implements Runnable {

    /**
     * Written by the download thread and read by the manager's getProgress without locking.
     */
    public int progress = 0;
    /**
     * Volatile so that a cancel from another thread is seen by the download loop.
     */
    public volatile boolean cancelled = false;
    public boolean useHandler = true;
    public String url;

    public DownloadManager2 manager;
    public FileLoadingListener listener;
    protected OkHttpClient httpClient;
    public Handler handler;

    public LoadTask(OkHttpClient httpClient, DownloadManager2 manager, Handler handler, String url, boolean useHandler,
                    FileLoadingListener listener) {
        this.httpClient = httpClient;
        this.manager = manager;
        this.handler = handler;
        this.listener = listener;
        this.url = url;
        this.useHandler = useHandler;
    }

    protected void notifyStarted(final String url) {
        if (useHandler && handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run () {
                    // The listener is read when the runnable runs, not when it is posted, so a
                    // listener nulled by cancelTask in between receives nothing.
                    if (listener != null) {
                        listener.onLoadingStarted(url);
                    }
                }
            });
        } else if (listener != null) {
            listener.onLoadingStarted(url);
        }

    }

    protected void notifyProgress(final String url, final int progress) {
        if (useHandler && handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onLoadingProgressUpdate(url, progress);
                    }
                }
            });

        } else if (listener != null) {
            listener.onLoadingProgressUpdate(url, progress);
        }
    }

    protected void notifyFailed(final String url, final String message) {
        if (useHandler && handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onLoadingFailed(url, message);
                    }
                }
            });
        } else if (listener != null){
            listener.onLoadingFailed(url, message);
        }
    }

    protected void notifyComplete(final String url, final String filePath) {
        if (useHandler && handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onLoadingComplete(url, filePath);
                    }
                }
            });
        } else if (listener != null) {
            listener.onLoadingComplete(url, filePath);
        }
    }

    /**
     * Only sets the flag; the running task must poll it to stop.
     */
    public void cancel() {
        cancelled = true;
    }
}
