/*
 * A single enum instance fronts downloads and uploads. It checks arguments, answers some requests
 * at once, and otherwise wraps them in a task for its LoadingEngine, which queues and runs them.
 * Each task receives the OkHttpClient from setHttpClient at submission time, so that client must
 * be set before the first transfer. Failures found here go out through loadFailed, on the main
 * thread or on the caller's thread as asked.
 */
package com.dralavo.commonutil.fileloader;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.URLUtil;

import java.io.File;
import java.util.HashMap;

import okhttp3.OkHttpClient;

/**
 * 文件下载工具类
 *
 */
public enum FileLoader {

	INSTANCE;

	/**
	 * The handler is bound to the main looper, so posted callbacks run on the UI thread; the
	 * engine posts through it too.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private LoadingEngine mLoadingEngine;
	private OkHttpClient mHttpClient;

	FileLoader() {
		mLoadingEngine = new LoadingEngine(mHandler);
	}

	public void setHttpClient(OkHttpClient httpClient) {
		this.mHttpClient = httpClient;
	}

	/**
	 * 下载文件
	 *
	 * @param path     文件保存路径
	 * @param url      下载地址
	 * @param listener 下载监听器
	 */
	public void downloadFile(String path, String url, IDownloadListener listener) {
		// This overload skips the existing-file check and delivers callbacks on the main thread.
		downloadFile(path, url, false, true, listener);
	}

	public void downloadFile(final String path, final String url, boolean checkFile, boolean notifyOnUIThread, final IDownloadListener listener) {
		if(URLUtil.isNetworkUrl(url) && !TextUtils.isEmpty(path)) {
			// With checkFile set, an existing file counts as done: the listener gets
			// onLoadingComplete and no request is made.
			if(checkFile && new File(path).exists()) {
				if(listener != null) {
					if(notifyOnUIThread) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.onLoadingComplete(url, path);
							}
						});
					} else {
						listener.onLoadingComplete(url, path);
					}
				}
			} else {
				mLoadingEngine.submit(new FileDownloadTask(mHttpClient, mLoadingEngine, mHandler, path, url, notifyOnUIThread, listener));
			}
		} else {
			// URLs that are not http or https and empty paths are rejected, and the failure is
			// keyed by the URL.
			loadFailed(url, "参数有误", notifyOnUIThread, listener);
		}
	}

	/**
	 * 上传文件到服务器
	 *
	 * @param path     文件路径
	 * @param url      上传地址
	 * @param listener 上传监听器
	 */
	public void uploadFile(String path, String url, boolean notifyOnUIThread, IDownloadListener listener) {
		uploadFile(path, url, null, notifyOnUIThread, listener);
	}

	public void uploadFile(String path, String url, HashMap<String, String> params, boolean notifyOnUIThread, IDownloadListener listener) {
		if(URLUtil.isNetworkUrl(url) && !TextUtils.isEmpty(path)) {
			File file = new File(path);
			if(file.exists()) {
				mLoadingEngine.submit(new FileUploadTask(mHttpClient, mLoadingEngine, mHandler, path, url, params, notifyOnUIThread, listener));
			} else {
				// Upload failures are keyed by the local path, the same key the upload task
				// reports under.
				loadFailed(path, "文件不存在", notifyOnUIThread, listener);
			}
		} else {
			loadFailed(path, "路径有误！", notifyOnUIThread, listener);

		}
	}

	private void loadFailed(final String url, final String message, boolean notifyOnUIThread, final IDownloadListener listener) {
		if(notifyOnUIThread) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if(listener != null) {
						listener.onLoadingFailed(url, message);
					}
				}
			});
		} else {
			if(listener != null) {
				listener.onLoadingFailed(url, message);
			}
		}
	}

	public int getCurrentProg(String url) {
		return mLoadingEngine.getProgress(url);
	}

	public boolean isLoading(String url) {
		return mLoadingEngine.isLoading(url);
	}

	public void cancel(String url) {
		mLoadingEngine.cancel(url);
	}

}
