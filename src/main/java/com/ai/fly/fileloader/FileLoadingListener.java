package com.ai.fly.fileloader;

/**
 * Callbacks come on the main thread when detectCallback is set. Otherwise they run on the caller's
 * or worker's thread.
 */
public interface FileLoadingListener {
    /**
     * 通知下载或上传已开始
     *
     * @param key 下载或是上传用的http请求路径或是存储路径
     */
    void onLoadingStarted(String key);
    /**
     * 通知文件下载完成
     *
     * @param key      下载或是上传用的http路径或是存储路径
     * @param filePath 已下载存储的文件绝对路径或是id
     */
    void onLoadingComplete(String key, String filePath);
    /**
     * 通知下载或上传失败
     *
     * @param key    下载或是上传用的http路径或是存储路径
     * @param reason 错误原因
     */
    void onLoadingFailed(String key, String reason);
    /**
     * 通知文件下载进度更新
     *
     * @param key  下载或是上传用的http路径或是存储路径
     * @param prog 当前进度值
     */
    void onLoadingProgressUpdate(String key, int prog);
}
