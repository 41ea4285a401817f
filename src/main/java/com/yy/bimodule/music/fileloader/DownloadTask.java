/*
 * Downloads one url on a pool thread. The body is streamed into a .tmp file beside the target and
 * renamed onto the target when complete. The task unregisters from the engine before it reports
 * success or failure. Progress goes to the volatile field that getCurrentProg reads and to
 * onProgress callbacks, delivered on the main handler when isMain is set and on the pool thread
 * otherwise.
 */
package com.yy.bimodule.music.fileloader;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches one url with OkHttp into a temporary file beside the target, then renames it; the
 * callback runs on the main thread when isMain is set.
 */
class DownloadTask implements Runnable {
    final String url;
    volatile int progress;
    volatile boolean cancelled;
    private final OkHttpClient client;
    private final DownloadEngine engine;
    private final Handler mainHandler;
    private final String saveFilePath;
    private final boolean isMain;
    private final DownloadCallback callback;

    DownloadTask(OkHttpClient client, DownloadEngine engine, Handler mainHandler, String saveFilePath,
                 String url, boolean isMain, DownloadCallback callback) {
        this.client = client;
        this.engine = engine;
        this.mainHandler = mainHandler;
        this.saveFilePath = saveFilePath;
        this.url = url;
        this.isMain = isMain;
        this.callback = callback;
    }

    @Override
    public void run() {
        File target = new File(saveFilePath);
        File temp = new File(saveFilePath + ".tmp");
        try {
            // Create the target's folders first, or the temp file can't be opened.
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            Response response = client.newCall(new Request.Builder().url(url).build()).execute();
            try {
                ResponseBody body = response.body();
                // A non-2xx answer or a missing body becomes an exception, so it takes the same
                // failure path as a network error.
                if (!response.isSuccessful() || body == null) {
                    throw new java.io.IOException("HTTP " + response.code());
                }
                long total = body.contentLength();
                long done = 0;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                    byte[] buf = new byte[16 * 1024];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        // Cancellation is noticed only between reads. Throwing sends it to the
                        // catch, which deletes the temp file and reports onFailure with the
                        // message cancelled.
                        if (cancelled) {
                            throw new java.io.IOException("cancelled");
                        }
                        out.write(buf, 0, n);
                        done += n;
                        // contentLength is -1 when the length is unknown, and then no progress is
                        // reported. Otherwise, for example, 8192 of 32768 bytes gives
                        // 8192*100/32768 = 25, and a callback fires only when that percent
                        // changes.
                        if (total > 0) {
                            int p = (int) (done * 100 / total);
                            if (p != progress) {
                                progress = p;
                                deliver(() -> callback.onProgress(url, p));
                            }
                        }
                    }
                }
            } finally {
                // Close the response in every case, including a failed status or a cancel.
                response.close();
            }
            if (!temp.renameTo(target)) {
                throw new java.io.IOException("can't write " + saveFilePath);
            }
            // Unregister before delivering, so the callback already sees isLoading false for this
            // url.
            engine.finished(this);
            deliver(() -> callback.onSuccess(url, saveFilePath));
        } catch (Exception e) {
            temp.delete();
            engine.finished(this);
            // String.valueOf gives the text null for an exception without a message.
            String message = String.valueOf(e.getMessage());
            deliver(() -> callback.onFailure(url, message));
        }
    }

    private void deliver(Runnable r) {
        if (callback == null) {
            return;
        }
        if (isMain && mainHandler != null) {
            mainHandler.post(r);
        } else {
            r.run();
        }
    }
}
