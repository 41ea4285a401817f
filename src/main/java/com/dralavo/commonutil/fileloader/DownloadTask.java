package com.dralavo.commonutil.fileloader;

import android.os.Handler;

import okhttp3.OkHttpClient;

/**
 * A queued load of one url that LoadingEngine runs on its executor. It reports to its listener,
 * on the handler's thread when notifyOnMainThread is set and a handler is given, else on the
 * loading thread; the listener is read when the report is delivered.
 */
public abstract class DownloadTask implements Runnable {

    protected final OkHttpClient client;
    protected final LoadingEngine config;
    protected final Handler handler;
    public final String url;
    protected final boolean notifyOnMainThread;
    public volatile IDownloadListener listener;
    /**
     * Last reported whole percent.
     */
    public volatile int progress;
    /**
     * Set by cancel; the load loop stops after its current chunk.
     */
    protected volatile boolean stopped;

    public DownloadTask(OkHttpClient client, LoadingEngine config, Handler handler, String url,
                        boolean notifyOnMainThread, IDownloadListener listener) {
        this.client = client;
        this.config = config;
        this.handler = handler;
        this.url = url;
        this.notifyOnMainThread = notifyOnMainThread;
        this.listener = listener;
    }

    public void cancel() {
        stopped = true;
    }

    private void deliver(Runnable report) {
        if (notifyOnMainThread && handler != null) {
            handler.post(report);
        } else {
            report.run();
        }
    }

    protected void notifyStarted(final String path) {
        deliver(() -> {
            IDownloadListener l = listener;
            if (l != null) {
                l.onLoadingStarted(path);
            }
        });
    }

    protected void notifyProgress(final String path, final int progress) {
        deliver(() -> {
            IDownloadListener l = listener;
            if (l != null) {
                l.onLoadingProgressUpdate(path, progress);
            }
        });
    }

    protected void notifyFailed(final String path, final String message) {
        deliver(() -> {
            IDownloadListener l = listener;
            if (l != null) {
                l.onLoadingFailed(path, message);
            }
        });
    }

    protected void notifyComplete(final String path, final String result) {
        deliver(() -> {
            IDownloadListener l = listener;
            if (l != null) {
                l.onLoadingComplete(path, result);
            }
        });
    }
}
