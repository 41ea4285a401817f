// Stand-in for the transvod downloader SDK (com.yy.transvod): preloads media urls into the cache folder, one
// background download per url, reporting progress, completion and failure to the event listener.
package com.yy.transvod.download;

import com.yy.transvod.download.downloadevent.DownloadManagerEventBase;
import com.yy.transvod.download.downloadevent.DownloadManagerEventDownloadProgress;
import com.yy.transvod.yyplayer.UrlOption;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class DownloadManager implements IDownloadManager {
    private final File dir;
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Map<String, Future<?>> running = new ConcurrentHashMap<>();
    private volatile OnEventListener listener;

    public DownloadManager(DownloadManagerConfigure configure) {
        String path = configure.mediaCacheDir != null && !configure.mediaCacheDir.isEmpty()
                ? configure.mediaCacheDir : configure.cacheDir;
        dir = new File(path == null ? "." : path);
    }

    public void setEventListener(OnEventListener listener) {
        this.listener = listener;
    }

    /** The cache file of a url. */
    public File cacheFile(String url) {
        return new File(dir, Integer.toHexString(url.hashCode()) + "_" + url.length());
    }

    public void startDownloadMedia(final String url, UrlOption option) {
        if (url == null || running.containsKey(url)) {
            return;
        }
        FutureTask<Void> task = new FutureTask<>(() -> download(url), null);
        running.put(url, task);
        executor.execute(task);
    }

    private void download(String url) {
        File target = cacheFile(url);
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            long total = conn.getContentLengthLong();
            dir.mkdirs();
            long offset = 0;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buf = new byte[16 * 1024];
                int n;
                while ((n = in.read(buf)) > 0) {
                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }
                    out.write(buf, 0, n);
                    offset += n;
                    emit(url, new DownloadManagerEventDownloadProgress(offset, total > 0 ? total : offset));
                }
            }
            emit(url, new DownloadManagerEventBase(DownloadManagerEventBase.DONE));
        } catch (Exception e) {
            target.delete();
            emit(url, new DownloadManagerEventBase(DownloadManagerEventBase.FAILED));
        }
        running.remove(url);
    }

    private void emit(String url, DownloadManagerEventBase event) {
        OnEventListener l = listener;
        if (l != null && running.containsKey(url)) {
            l.handleEvent(url, event);
        }
    }

    public void stopDownloadMedia(String url) {
        Future<?> f = url == null ? null : running.remove(url);
        if (f != null) {
            f.cancel(true);
        }
    }

    public void removeCache(String url) {
        if (url != null) {
            stopDownloadMedia(url);
            cacheFile(url).delete();
        }
    }

    public void release() {
        for (String url : running.keySet()) {
            stopDownloadMedia(url);
        }
        executor.shutdownNow();
    }
}
