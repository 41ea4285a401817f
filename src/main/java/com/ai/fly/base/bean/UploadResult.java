/*
 * Immutable progress or completion notice for one file upload, pairing the local path with the
 * resulting url. The two-argument constructor marks the upload complete, and the three-argument
 * one takes the flag explicitly. The four-argument one derives completion from byte counts. Sizes
 * stay 0 unless passed in.
 */
package com.ai.fly.base.bean;

/**
 * 上传状态通知
 */
public class UploadResult {

    public final String uploadFilePath;
    public final boolean complete;
    public final String url;
    /** 已上传大小 */
    public final long currentSize;
    /** 总大小 */
    public final long totalSize;

    public UploadResult(String uploadFilePath, String url) {
        this.uploadFilePath = uploadFilePath;
        this.url = url;
        this.complete = true;
        this.currentSize = 0;
        this.totalSize = 0;
    }

    public UploadResult(String uploadFilePath, String url, boolean complete) {
        this.uploadFilePath = uploadFilePath;
        this.url = url;
        this.complete = complete;
        this.currentSize = 0;
        this.totalSize = 0;
    }

    public UploadResult(String uploadFilePath, String url, long currentSize, long totalSize) {
        this.uploadFilePath = uploadFilePath;
        this.url = url;
        this.currentSize = currentSize;
        this.totalSize = totalSize;
        // Completion is derived, not passed in: 50 of 100 gives false, 100 of 100 gives true, and
        // 0 of 0 also counts as complete.
        this.complete = currentSize >= totalSize;
    }

    @Override
    public String toString() {
        return "UploadResult{" +
                "uploadFilePath='" + uploadFilePath + '\'' +
                ", url='" + url + '\'' +
                ", complete=" + complete +
                ", currentSize=" + currentSize +
                ", totalSize=" + totalSize +
                '}';
    }
}
