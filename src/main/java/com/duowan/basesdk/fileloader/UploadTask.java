package com.duowan.basesdk.fileloader;

import android.os.Handler;

import com.dralavo.commonutil.fileloader.FileUploadTask;

import java.util.HashMap;

import okhttp3.OkHttpClient;

/**
 * Uploads filePath to url as a multipart form, each headers entry sent as a request header,
 * through the common file loader's upload task.
 */
public class UploadTask extends FileUploadTask {

    public UploadTask(OkHttpClient client, LoadingEngine engine, Handler handler, String filePath, String url,
                      HashMap<String, String> headers, boolean isMainCallback, FileDownloadListener listener) {
        super(client, engine, handler, filePath, url, headers, isMainCallback, listener);
    }
}
