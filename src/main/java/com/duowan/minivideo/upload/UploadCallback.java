package com.duowan.minivideo.upload;

/** What a file upload reports: its progress, then success or an error code. */
public interface UploadCallback<A, R> {
    void onError(A attachment, int err);

    void onSuccess(A attachment, R result);

    void onProgress(A attachment, long uploadedBytes, long totalBytes);
}
