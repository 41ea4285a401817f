package com.bi.minivideo.upload;

import android.content.Context;

/**
 * 上传处理器
 */
public interface IUploadProcessor {
    //简单上传
    void uploadData(Context applicationContext, String bucket, String fileName, String filePath, UploadCallback<Object, Object> callback);

    //分包上传
    void multipartUploadData(Context applicationContext, String bucket, String fileName, String filePath, UploadCallback<Object, Object> callback);
}
