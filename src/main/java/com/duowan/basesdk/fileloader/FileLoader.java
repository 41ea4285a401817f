/*
 * Single enum instance that checks download and upload requests and hands the valid ones as tasks
 * to one LoadingEngine, which shares a main-looper Handler and an OkHttpClient with them. Invalid
 * input and cache hits are answered at once through the listener. The answer goes to the main
 * thread when isMainCallback is set, otherwise it runs on the caller's thread. Progress queries
 * and cancellation go to the engine by key.
 */
package com.duowan.basesdk.fileloader;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.duowan.basesdk.R;
import com.yy.commonutil.resource.ResourceUtils;
import com.yy.commonutil.system.RuntimeContext;
import com.yy.commonutil.util.LogUtil;
import com.yy.mobile.http.OkhttpClientMgr;

import java.io.File;
import java.util.HashMap;

import okhttp3.OkHttpClient;

/**
 * Enum singleton: the constructor runs once, so every request shares the same handler, engine and
 * client.
 */
public enum FileLoader {
    instance;
    public static final String FILE_LOADER_TAG = "FileLoader";
    private Handler mHandler;
    private LoadingEngine mLoadingEngine;
    private OkHttpClient mHttpClient;

    private FileLoader() {
        mHandler = new Handler(Looper.getMainLooper());
        mLoadingEngine = new LoadingEngine(mHandler);
        // This one client is passed to every download and upload task.
        mHttpClient = OkhttpClientMgr.getIns().getOkHttpClient(6);
    }

    /**
     * 下载文件
     *
     * @param savePath
     * @param url
     * @param l
     */
    public void downloadFile(final String savePath, final String url, final FileDownloadListener l) {
        // Short form that skips the cache check and calls back on the main thread.
        downloadFile(savePath, url, false, true, l);
    }


    /**
     * 下载文件
     *
     * @param savePath
     * @param url
     * @param withCache      是否使用缓存
     * @param isMainCallback 处理消息线程
     * @param listener
     */
    public void downloadFile(final String savePath, final String url, final boolean withCache, final boolean isMainCallback, final FileDownloadListener listener) {
        // Rejects an empty url or save path and any url not starting with "http"; the failure
        // reports the url as its path argument.
        if (TextUtils.isEmpty(url) || !url.startsWith("http") || TextUtils.isEmpty(savePath)) {
            String error = ResourceUtils.getString(R.string.str_error_for_file_path);
            loadFailed(url, error, isMainCallback, listener);
            return;
        }

        // With withCache set, any existing file at savePath counts as done, whatever its size or
        // age, and onSuccess fires without a request.
        if (withCache) {
            File file = new File(savePath);
            if (file.exists()) {
                if (listener != null) {
                    // mHandler is set in the constructor and never reassigned, so isMainCallback
                    // alone decides whether the callback is posted.
                    if (isMainCallback && mHandler != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(url, savePath);
                            }
                        });
                    } else {
                        listener.onSuccess(url, savePath);
                    }
                }
                return;
            }
        }
        // Cache misses and withCache=false both reach this point and hand the request to the
        // engine as a DownloadTask.
        mLoadingEngine.addTask(new DownloadTask(mHttpClient, mLoadingEngine, mHandler, savePath, url, isMainCallback, listener));
    }

    /**
     * 上传文件
     *
     * @param filePath
     * @param url
     * @param isMainCallback
     * @param listener
     */
    public void uploadFile(final String filePath, final String url, final boolean isMainCallback,
                           final FileDownloadListener listener) {
        // Delegates with null headers.
        uploadFile(filePath, url, null, isMainCallback, listener);
    }

    /**
     * 上传文件
     *
     * @param filePath
     * @param url
     * @param headers
     * @param isMainCallback
     * @param listener
     */
    public void uploadFile(final String filePath, final String url, final HashMap<String, String> headers,
                           final boolean isMainCallback,
                           final FileDownloadListener listener) {

        // As with downloads, any url starting with "http" passes this check, so https is accepted.
        if (TextUtils.isEmpty(url) || filePath.trim().equals("") || !url.startsWith("http")) {
            // Upload failures report filePath, not the url, as the path.
            String error = RuntimeContext.getApplicationContext().getString(R.string.str_error_for_file_path);
            loadFailed(filePath, error, isMainCallback, listener);
            return;
        }

        File file = new File(filePath);
        // An upload needs an existing local file, and a missing one fails before any task is
        // queued.
        if (!file.exists()) {
            String error = ResourceUtils.getString(R.string.str_error_for_file_no_exist);
            loadFailed(filePath, error, isMainCallback, listener);
            return;
        }


        mLoadingEngine.addTask(new UploadTask(mHttpClient, mLoadingEngine, mHandler, filePath, url, headers, isMainCallback, listener));
    }


    /**
     * Delivers onFailure either posted to the main looper or synchronously on the caller's thread;
     * with a null listener both branches do nothing.
     */
    private void loadFailed(final String path, final String errorMsg, final boolean isMainCallback,
                            final FileDownloadListener listener) {
        if (isMainCallback && mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onFailure(path, errorMsg);
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onFailure(path, errorMsg);
            }
        }
    }

    /**
     * Key-based progress, status and cancel calls pass straight to the engine.
     */
    public int getCurrentProg(String key) {
        return mLoadingEngine.getCurrentProg(key);
    }

    public boolean isLoading(String key) {
        return mLoadingEngine.isLoading(key);
    }

    public void cancel(String key) {
        mLoadingEngine.cancel(key);
    }

    public static void log(Object msg) {
        LogUtil.log(FILE_LOADER_TAG, msg);
    }

    public static void error(Object msg) {
        LogUtil.error(FILE_LOADER_TAG, msg);
    }
}
