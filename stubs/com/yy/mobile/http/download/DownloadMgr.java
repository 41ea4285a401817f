// Stand-in for the YY mobile framework's download manager (com.yy.mobile.http.download.DownloadMgr):
// the number of downloads that may run at once, and downloads of a url into a file (HTTP GET), with or without
// progress (whole percents, then a last item that is done).
package com.yy.mobile.http.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.schedulers.Schedulers;

public final class DownloadMgr {
    private static final DownloadMgr INSTANCE = new DownloadMgr();
    private static volatile int defaultMaxDownloadingCount = 3;

    public static DownloadMgr getIns() {
        return INSTANCE;
    }

    public Observable<File> download(String url, String path) {
        return downloadWithProgress(url, path).filter(info -> info.mIsDone).map(info -> info.mFile);
    }

    public Observable<FileInfo> downloadWithProgress(String url, String path) {
        return Observable.<FileInfo>create(emitter -> fetch(url, new File(path), emitter)).subscribeOn(Schedulers.io());
    }

    private static void fetch(String url, File file, ObservableEmitter<FileInfo> emitter) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (conn.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            long total = conn.getContentLengthLong();
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            File part = new File(file.getPath() + ".part");
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[16 * 1024];
                long done = 0;
                int lastPercent = -1;
                for (int n; (n = in.read(buf)) > 0 && !emitter.isDisposed(); ) {
                    out.write(buf, 0, n);
                    done += n;
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != lastPercent && percent < 100) {
                        lastPercent = percent;
                        emitter.onNext(new FileInfo(file, percent, false, url));
                    }
                }
            }
            if (emitter.isDisposed()) {
                part.delete();
                return;
            }
            if (!part.renameTo(file)) {
                throw new IOException("cannot move " + part + " to " + file);
            }
            emitter.onNext(new FileInfo(file, 100, true, url));
            emitter.onComplete();
        } finally {
            conn.disconnect();
        }
    }

    private DownloadMgr() {
    }

    public static void setDefaultMaxDownloadingCount(int count) {
        if (count > 0) {
            defaultMaxDownloadingCount = count;
        }
    }

    public static int getDefaultMaxDownloadingCount() {
        return defaultMaxDownloadingCount;
    }
}
