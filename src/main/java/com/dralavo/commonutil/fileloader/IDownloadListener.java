package com.dralavo.commonutil.fileloader;

/**
 * Callbacks run on the main thread only when UI-thread notification was requested, otherwise on a
 * worker thread. Replays for a repeated submit always use the main thread.
 */
public interface IDownloadListener {

    /**
     * 下载开始
     *
     * @param path 文件链接（上传时为本地路径）
     */
    void onLoadingStarted(String path);

    /**
     * 下载异常
     *
     * @param path 文件链接（上传时为本地路径）
     * @param err  　错误信息
     */
    void onLoadingFailed(String path, String err);

    /**
     * 下载完成
     *
     * @param url       文件链接（上传时为本地路径）
     * @param localPath 本地路径（上传时为服务器返回内容）
     */
    void onLoadingComplete(String url, String localPath);

    /**
     * 下载进度：0-100
     *
     * @param path     文件链接（上传时为本地路径）
     * @param progress 进度
     */
    void onLoadingProgressUpdate(String path, int progress);

}
