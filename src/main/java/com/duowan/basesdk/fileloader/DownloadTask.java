package com.duowan.basesdk.fileloader;

import android.os.Handler;

import com.dralavo.commonutil.fileloader.FileDownloadTask;

import okhttp3.OkHttpClient;

/**
 * Downloads url to savePath through the common file loader's download task.
 */
public class DownloadTask extends FileDownloadTask {

    public DownloadTask(OkHttpClient client, LoadingEngine engine, Handler handler, String savePath, String url,
                        boolean isMainCallback, FileDownloadListener listener) {
        super(client, engine, handler, savePath, url, isMainCallback, listener);
    }
}
