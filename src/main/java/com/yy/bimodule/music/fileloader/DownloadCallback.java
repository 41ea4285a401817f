package com.yy.bimodule.music.fileloader;

/**
 * How one file download goes: progress in percent, then success with the saved path or failure.
 */
public interface DownloadCallback {
    void onProgress(String url, int progress);

    void onSuccess(String url, String saveFilePath);

    void onFailure(String url, String error);
}
