/*
 * Runs file downloads and uploads as queued tasks through one shared engine, exposed as a single
 * enum instance. Public calls validate their arguments and report early failures, or an
 * already-present file, straight to the listener. Otherwise they hand a DownloadTask or
 * FileUploadTask to the engine, together with the shared OkHttp client and main-thread Handler.
 * The detectCallback flag chooses whether listener calls are posted to the main thread or made on
 * the calling thread. Progress, task lookup and cancellation are all delegated to the engine by
 * key.
 */
package com.ai.fly.fileloader;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ai.fly.R;
import com.dralavo.commonutil.android.ResourceUtil;
import com.dralavo.commonutil.system.RuntimeContext;
import com.dralavo.commonutil.util.DebugPrinter;
import com.yy.mobile.http.OkhttpClientMgr;

import java.io.File;
import java.util.HashMap;

import okhttp3.OkHttpClient;

public enum FileLoader {

    /**
     * The single constant is the only instance, so every caller shares one engine, one handler and
     * one client.
     */
    instance;

    /**
     * 文件加载相关类的日志tag
     */
    public static final String FILE_LOADER_TAG = "FileLoader";


    /**
     * Bound to the main looper, so anything posted here runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 下载和上传任务的调度引擎
     */
    private DownloadManager2 mLoadingEngine = new DownloadManager2(mHandler);

    /**
     * 网络请求用OkHttpClient
     */
    private OkHttpClient mHttpClient = OkhttpClientMgr.getIns().getOkHttpClient(6);

    /**
     * 下载文件
     *
     * @param filePath 目标文件名,包含绝对路径
     * @param url      请求的网址
     * @param callback 事件通知接口
     */
    public void downloadFile(final String filePath, final String url, final FileLoadingListener callback) {
        // Defaults skipIfExists to false, so an existing file does not short-circuit the request,
        // and sends callbacks through the main-thread handler.
        downloadFile(filePath, url, false, true, callback);
    }

    /**
     * 下载文件
     *
     * @param filePath       目标文件名,包含绝对路径
     * @param url            请求的网址
     * @param skipIfExists   当文件存在时,是否跳过下载
     * @param detectCallback 是否通过主线程Handler回调
     * @param callback       事件通知接口
     */
    public void downloadFile(String filePath, final String url, boolean skipIfExists, boolean detectCallback, final FileLoadingListener callback) {
        // Any URL starting with http passes, which includes https. A failure here is reported with
        // the URL as its key.
        if (TextUtils.isEmpty(url) || !url.startsWith("http") || TextUtils.isEmpty(filePath)) {
            this.loadFailed(url, ResourceUtil.getString2(R.string.str_error_for_file_path), detectCallback, callback);
            return;
        }

        File file = new File(filePath);
        // With skipIfExists set, an existing file counts as done. The listener gets
        // onLoadingComplete at once, no task is queued, and no started or progress callbacks
        // arrive.
        if (skipIfExists && file.exists()) {
            if (callback != null) {
                if (detectCallback && mHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLoadingComplete(url, filePath);
                        }
                    });
                } else {
                    callback.onLoadingComplete(url, filePath);
                }
            }

            return;
        }

        mLoadingEngine.enqueue(new DownloadTask(mHttpClient, mLoadingEngine, mHandler, filePath, url, detectCallback, callback));
    }

    /**
     * 上传文件
     *
     * @param filePath       文件路径
     * @param url            请求的网址
     * @param detectCallback 是否通过主线程Handler回调
     * @param callback       事件通知接口
     */
    public void uploadFile(final String filePath, String url, boolean detectCallback, final FileLoadingListener callback) {
        uploadFile(filePath, url, null, detectCallback, callback);
    }

    /**
     * 上传文件
     *
     * @param filePath       目标文件名,包含绝对路径
     * @param url            请求的网址
     * @param formParams     请求附带参数
     * @param detectCallback 是否通过主线程Handler回调
     * @param callback       事件通知接口
     */
    public void uploadFile(final String filePath, String url, HashMap<String, String> formParams, boolean detectCallback, final FileLoadingListener callback) {
        // A failed check here is reported with the file path as its key, unlike downloadFile,
        // which uses the URL. filePath must be non-null, because it is trimmed before the other
        // checks run.
        if (TextUtils.isEmpty(url) || filePath.trim().equals("") || !url.startsWith("http")) {
            this.loadFailed(filePath,
                    RuntimeContext.getContext().getString(R.string.str_error_for_file_path),
                    detectCallback, callback);
            return;
        }

        File file = new File(filePath);
        // A missing file fails immediately with its own message instead of reaching the network.
        if (!file.exists()) {
            this.loadFailed(filePath, ResourceUtil.getString2(R.string.str_error_for_file_no_exist),
                    detectCallback, callback);
            return;
        }

        mLoadingEngine.enqueue(new FileUploadTask(mHttpClient, mLoadingEngine, mHandler,
                filePath, url, formParams, detectCallback, callback));
    }

    /**
     * Delivers a failure either by posting to the main-thread handler or by calling the listener
     * directly on the current thread. A null callback is skipped on both paths.
     */
    private void loadFailed(final String key, final String message, boolean detectCallback, final FileLoadingListener callback) {
        if (detectCallback && mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onLoadingFailed(key, message);
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onLoadingFailed(key, message);
            }
        }
    }

    /**
     * 取得文件下载的进度
     *
     * @param key 请求的文件路径或http地址
     * @return 进度值
     */
    public int getCurrentProg(String key) {
        return mLoadingEngine.getProgress(key);
    }

    /**
     * 検証文件是否正在下载
     *
     * @param url 请求的为文件路径或http地址
     */
    public boolean isLoading(String url) {
        return mLoadingEngine.hasTask(url);
    }

    /**
     * 取消一个下载任务或是上传任务
     */
    public void cancel(String url) {
        mLoadingEngine.cancelTask(url);
    }

    /**
     * Both helpers tag their output with FILE_LOADER_TAG, so loader messages can be filtered
     * together.
     */
    public static void log(Object info) {
        DebugPrinter.log(FILE_LOADER_TAG, info);
    }

    public static void error(Object info) {
        DebugPrinter.error(FILE_LOADER_TAG, info);
    }
}
