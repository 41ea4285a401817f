package com.duowan.minivideo.upload;

import android.content.Context;

/** Uploads a publish's files (its cover image and its video) into a storage bucket. */
public interface FileUploader {
    void uploadImageFile(Context context, String bucket, String objectName, String filePath, UploadCallback<Object, Object> callback);

    void uploadVideoFile(Context context, String bucket, String objectName, String filePath, UploadCallback<Object, Object> callback);
}
