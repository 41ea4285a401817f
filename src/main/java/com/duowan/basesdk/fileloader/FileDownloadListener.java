package com.duowan.basesdk.fileloader;

import com.dralavo.commonutil.fileloader.IDownloadListener;

/**
 * Callbacks of a FileLoader download or upload. FileLoader reports a cached file or a refused
 * request through onSuccess/onFailure, the loading engine through the IDownloadListener methods;
 * both end in the onLoading* methods that callers implement.
 */
public interface FileDownloadListener extends IDownloadListener {

    void onLoadingProgress(String key, int progress);

    default void onSuccess(String key, String filePath) {
        onLoadingComplete(key, filePath);
    }

    default void onFailure(String key, String reason) {
        onLoadingFailed(key, reason);
    }

    @Override
    default void onLoadingProgressUpdate(String key, int progress) {
        onLoadingProgress(key, progress);
    }
}
