// Stand-in for the YY mobile framework's download manager (com.yy.mobile.http.download.DownloadMgr):
// the number of downloads that may run at once, and a plain HTTP download to a file that reports its progress.
package com.yy.mobile.http.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class DownloadMgr {
    private static volatile int defaultMaxDownloadingCount = 3;

    private static final DownloadMgr INSTANCE = new DownloadMgr();
    private final OkHttpClient client = new OkHttpClient();

    private DownloadMgr() {
    }

    public static DownloadMgr getIns() {
        return INSTANCE;
    }

    /** Fetches url into path; emits the file once it is complete. */
    public Observable<File> download(String url, String path) {
        return downloadWithProgress(url, path).filter(info -> info.mIsDone).map(info -> info.mFile);
    }

    /** Fetches url into path, emitting the progress as it goes and a last item with mIsDone set. */
    public Observable<FileInfo> downloadWithProgress(String url, String path) {
        return Observable.create(emitter -> {
            Request request = new Request.Builder().url(url).build();
            try (Response response = client.newCall(request).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("download failed: HTTP " + response.code() + " " + url);
                }
                File file = new File(path);
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                long total = body.contentLength();
                long done = 0;
                int lastProgress = -1;
                byte[] buf = new byte[8192];
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    int n;
                    while ((n = in.read(buf)) != -1 && !emitter.isDisposed()) {
                        out.write(buf, 0, n);
                        done += n;
                        int progress = total > 0 ? (int) (done * 100 / total) : 0;
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            emitter.onNext(new FileInfo(file, progress, false));
                        }
                    }
                }
                emitter.onNext(new FileInfo(file, 100, true));
                emitter.onComplete();
            }
        });
    }

    public static void setDefaultMaxDownloadingCount(int count) {
        if (count > 0) {
            defaultMaxDownloadingCount = count;
        }
    }

    /** The number of downloads that may run at once, as measured download speed allows. */
    public static void setMaxDownloadingCount(int count) {
        setDefaultMaxDownloadingCount(count);
    }

    public static int getDefaultMaxDownloadingCount() {
        return defaultMaxDownloadingCount;
    }
}
