/*
 * Snapshot of one file download: target path, source URL, status, total and progress counts, and
 * failure cause. Downloader emits these through callbacks and observables, and its onErrorReturn
 * builds the FAIL form with total and progress 0.
 */
package com.dralavo.storage.downloader;

/**
 * RequestResult
 *
 */
public class RequestResult<T> {

    /**
     * 文件路径
     */
    public final String filePath;

    /**
     * url
     */
    public final String url;

    /**
     * 文件内容
     */
    public final T data;

    /**
     * 加载状态
     */
    @RequestStatus
    public final int status;

    /**
     * 失败原因
     */
    public final Throwable error;

    /**
     * 大小
     */
    public final long total;

    /**
     * 进度
     */
    public final long progress;

    public RequestResult(String filePath, String url, int status, long total, long progress) {
        this.filePath = filePath;
        this.url = url;
        this.status = status;
        this.total = total;
        this.progress = progress;
        this.data = null;
        this.error = null;
    }

    public RequestResult(String filePath, String url, int status, long total, long progress, Throwable error) {
        this.filePath = filePath;
        this.url = url;
        this.status = status;
        this.total = total;
        this.progress = progress;
        this.data = null;
        this.error = error;
    }

    /**
     * Chains down to the full constructor; e.g. (path, url, FAIL, err) gives total 0 and progress
     * 0.
     */
    public RequestResult(String filePath, String url, int status, Throwable error) {
        this(filePath, url, status, 0, error);
    }

    public RequestResult(String filePath, String url, int status, long total, Throwable error) {
        this(filePath, url, status, total, 0, error);
    }

    /**
     * Leaves out data and error, so a failure's cause does not appear in text built from this.
     */
    @Override
    public String toString() {
        return "RequestResult{" +
                "filePath='" + filePath + '\'' +
                ", url='" + url + '\'' +
                ", status=" + status +
                ", total=" + total +
                ", progress=" + progress +
                '}';
    }
}
