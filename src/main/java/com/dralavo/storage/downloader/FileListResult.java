/*
 * Result of a batch download: status, file count, progress and per-file RequestResult lists, or a
 * failure cause. Only progress is mutable after construction.
 */
package com.dralavo.storage.downloader;

import java.util.List;

/**
 * FileListResult
 *
 */
public class FileListResult {

    /**
     * 文件路径列表
     */
    public final List<RequestResult> files;

    /**
     * url 列表
     */
    public final List<RequestResult> urls;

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
     * 总共多少文件
     */
    public final int total;

    /**
     * 进度
     */
    public float progress;

    public FileListResult(@RequestStatus int status, int total, float progress, List<RequestResult> files, List<RequestResult> urls) {
        this.total = total;
        this.progress = progress;
        this.files = files;
        this.urls = urls;
        this.status = status;
        this.error = null;
    }

    public FileListResult(@RequestStatus int status, int total, float progress, List<RequestResult> files, List<RequestResult> urls, Throwable error) {
        this.total = total;
        this.progress = progress;
        this.files = files;
        this.urls = urls;
        this.status = status;
        this.error = error;
    }

    /**
     * Leaves files and urls null. FAIL results built this way, such as Downloader's (FAIL, 0, 0f,
     * exception) for bad lists, need a null check before the lists are read.
     */
    public FileListResult(@RequestStatus int status, int total, float progress, Throwable error) {
        this(status, total, progress, null, null, error);
    }
}
