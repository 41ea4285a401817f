/*
 * Enum singleton that validates download requests, reports early failures or an already present
 * file straight to the callback, and hands real downloads to a DownloadEngine as DownloadTask
 * objects. Callbacks go through a main-looper Handler when isMain is true and run on the caller's
 * thread otherwise. Progress, loading state and cancellation are looked up by URL, so the URL
 * serves as the key for a download.
 */
package com.yy.bimodule.music.fileloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.yy.bimodule.music.R;

import java.io.File;

import okhttp3.OkHttpClient;

public enum MusicFileLoader {
    INSTANCE;

    private Context mContext;
    private OkHttpClient mHttpClient;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private DownloadEngine mLoadingEngine = new DownloadEngine(mainHandler);

    /**
     * Must be called before any download: the rejection path reads a string from mContext, and
     * tasks use mHttpClient.
     */
    public void initClient(Context context, OkHttpClient client) {
        this.mContext = context.getApplicationContext();
        this.mHttpClient = client;
    }

    public Context getContext() {
        return mContext;
    }

    public void downloadFile(String saveFilePath, String url, final DownloadCallback callback) {
        downloadFile(saveFilePath, url, false, true, callback);//下载后都操作回调主线程
    }

    /**
     * Rejects an empty URL, one not starting with "http" (https also passes) or an empty save
     * path. When filExist is true and the file is already on disk, success is reported with no
     * network call; in every other valid case a task is queued.
     */
    public void downloadFile(String saveFilePath, String url, boolean filExist, boolean isMain, final DownloadCallback callback) {
        if (TextUtils.isEmpty(url) || (!url.startsWith("http")) || TextUtils.isEmpty(saveFilePath)) {
            loadFailed(url, mContext.getString(R.string.ms_str_error_for_file_path), isMain, callback);
            return;
        } else {
            File saveFile = new File(saveFilePath);
            if (filExist && saveFile.exists()) {
                if (callback != null) {
                    if (isMain && mainHandler != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(url, saveFilePath);
                            }
                        });
                    } else {
                        callback.onSuccess(url, saveFilePath);
                    }
                }
                return;
            }
        }
        DownloadTask task = new DownloadTask(mHttpClient, mLoadingEngine, mainHandler,
                saveFilePath, url, isMain, callback);
        mLoadingEngine.enqueue(task);

    }

    private void loadFailed(final String url, final String error, boolean isMain, final DownloadCallback callback) {
        if (isMain && mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null)
                        callback.onFailure(url, error);
                }
            });
        } else {
            if (callback != null)
                callback.onFailure(url, error);
        }
    }

    public int getCurrentProg(String url) {
        return mLoadingEngine.getCurrentProg(url);
    }

    public boolean isLoading(String url) {
        return mLoadingEngine.isLoading(url);
    }

    public void cancel(String url) {
        mLoadingEngine.cancel(url);
    }
}
