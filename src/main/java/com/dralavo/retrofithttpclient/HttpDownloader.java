/*
 * Downloads a list of URLs to matching file paths with RxJava, one file at a time on the io
 * scheduler, and reports each file, the running share and the final list on the main thread. Each
 * running chain is stored under the caller's key until it ends, so that cancel(key) can dispose
 * it. The static download method does the transfer: it streams the body into a sibling .tmp file
 * and renames that file onto the target only after the whole body has been read.
 */
package com.dralavo.retrofithttpclient;

import android.util.Pair;

import com.dralavo.retrofithttpclient.callback.DownloadCallback;
import com.dralavo.retrofithttpclient.callback.MultiDownloadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Downloads files over HTTP on the io threads, one after the other, reporting to the main thread;
 * a download is cancelled by the key it was started with.
 */
public final class HttpDownloader {
    private static final HttpDownloader INSTANCE = new HttpDownloader();
    /**
     * Running chains by caller key; entries leave on success, failure or cancel. A second download
     * started under the same key replaces the first entry, so cancel then reaches only the newer
     * one.
     */
    private final Map<Object, Disposable> downloads = new ConcurrentHashMap<>();

    public static HttpDownloader getInstance() {
        return INSTANCE;
    }

    /** Downloads urls[i] to paths[i]; each item reports (url, path), the whole the list of them. */
    public void downloadMulti(final Object key, final List<String> urls, final List<String> paths,
                              final MultiDownloadCallback<List<Pair<String, String>>> multiCallback,
                              final DownloadCallback<Pair<String, String>> itemCallback) {
        final int count = urls.size();
        // A one-slot array lets the lambda below raise the count; only the main thread changes it,
        // because doOnNext runs after observeOn.
        final int[] done = {0};
        // concatMap subscribes to the next download only after the previous one ends, so files go
        // one at a time and the results keep the order of urls. paths needs at least as many
        // entries as urls.
        Disposable disposable = Observable.range(0, count)
                .concatMap(i -> Observable.fromCallable(() -> {
                    download(urls.get(i), new File(paths.get(i)), null, null);
                    return Pair.create(urls.get(i), paths.get(i));
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .doOnError(e -> itemCallback.onItemFailure(key, e)))
                .doOnNext(pair -> {
                    itemCallback.onItemSuccess(key, pair);
                    done[0]++;
                    // Share done after this file: with 4 urls the calls see 0.25, 0.5, 0.75 and
                    // 1.0. count is never 0 here, because an empty range emits no item.
                    multiCallback.onMultiProgress(done[0] / (float) count);
                })
                .toList()
                .subscribe(results -> {
                    downloads.remove(key);
                    multiCallback.onMultiSuccess(results);
                }, e -> {
                    // An item's error first reaches onItemFailure and then ends the whole chain
                    // here; files not yet started are skipped.
                    downloads.remove(key);
                    multiCallback.onMultiFailure(e);
                });
        // With an empty urls list, toList finishes during subscribe and onMultiSuccess gets an
        // empty list. The chain is then already disposed, so nothing is stored for it.
        if (!disposable.isDisposed()) {
            downloads.put(key, disposable);
        }
        // Handed over even when the chain has already finished, so the caller can hold or dispose
        // it itself.
        multiCallback.onSubscribe(disposable);
    }

    public void cancel(Object key) {
        // A key that is unknown or already finished finds nothing, and nothing happens.
        Disposable disposable = downloads.remove(key);
        if (disposable != null) {
            disposable.dispose();
        }
    }

    /** Writes the body of url to file (through a .tmp file), reporting the bytes done to callback. */
    public static void download(String url, File file, Object tag, DownloadCallback<?> callback) throws IOException {
        File parent = file.getParentFile();
        // Creates missing parent folders; a mkdirs call that fails becomes an IOException.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("Cannot make " + parent);
        }
        // The body goes to the path plus ".tmp" first (a.png is written as a.png.tmp), so the
        // target file appears only once the body is complete.
        File tmp = new File(file.getPath() + ".tmp");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any final status other than 200 fails the download.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            // This is -1 when the server sends no length; progress then reports total as -1 while
            // current grows.
            long total = connection.getContentLengthLong();
            long current = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                // Stops when read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    current += n;
                    if (callback != null) {
                        callback.onProgress(tag, total, current);
                    }
                }
            }
        } finally {
            // Runs on success and on failure alike.
            connection.disconnect();
        }
        // Reached only after try-with-resources has closed both streams.
        if (!tmp.renameTo(file)) {
            throw new IOException("Cannot move " + tmp + " to " + file);
        }
    }
}
