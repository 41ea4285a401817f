/*
 * Reports an upload's success result, failure code or byte progress for a request.
 */
package com.bi.minivideo.upload;

/**
 * 上传的回调
 */
public interface UploadCallback<T, R> {
    void onSuccess(T request, R result);

    void onFailure(T request, int value);

    void onProgress(T request, long currentSize, long totalSize);

}
