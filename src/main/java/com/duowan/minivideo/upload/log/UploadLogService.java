package com.duowan.minivideo.upload.log;

/**
 * Reports an uploaded log (or a feedback that refers to one) to the log server.
 */
public interface UploadLogService {
    void report(UploadRequestInfo info);
}
