/*
 * Both upload methods pass their file to put, differing only in the content type they send
 * (image/jpeg or video/mp4). The grant given at construction supplies the endpoint and token for
 * every upload. Callbacks run on the upload thread, not the caller's, and the object name is each
 * callback's attachment.
 */
package com.duowan.minivideo.upload.oss;

import android.content.Context;

import com.duowan.minivideo.upload.FileUploader;
import com.duowan.minivideo.upload.UploadCallback;
import com.duowan.minivideo.upload.data.OssUploadParams;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads files to the object storage the server's upload grant names: an HTTP PUT of the file to
 * "<endpoint>/<bucket>/<object>", signed with the grant's security token. Each file goes on its
 * own thread; its callback hears the progress, then success or the HTTP status (-1: no file or no
 * connection).
 */
public class OssUploader implements FileUploader {
    private static final String TAG = "OssUploader";
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final OssUploadParams params;

    public OssUploader(Context context, OssUploadParams params) {
        this.params = params;
    }

    @Override
    public void uploadImageFile(Context context, String bucket, String objectName, String filePath, UploadCallback<Object, Object> callback) {
        put(bucket, objectName, filePath, "image/jpeg", callback);
    }

    @Override
    public void uploadVideoFile(Context context, String bucket, String objectName, String filePath, UploadCallback<Object, Object> callback) {
        put(bucket, objectName, filePath, "video/mp4", callback);
    }

    private void put(String bucket, String objectName, String filePath, String type, UploadCallback<Object, Object> callback) {
        new Thread(() -> {
            // The file is checked on the worker thread: a null path or a folder ends at onError
            // with -1 before any request is built.
            File file = filePath == null ? null : new File(filePath);
            if (file == null || !file.isFile()) {
                MLog.error(TAG, "no file %s", filePath);
                callback.onError(objectName, -1);
                return;
            }
            // A slash is added only when the endpoint lacks one, so "host" and "host/" both give
            // "host/bucket/object".
            String endpoint = params.endpoint.endsWith("/") ? params.endpoint : params.endpoint + "/";
            // A null token is sent as an empty header value rather than leaving the header out.
            Request request = new Request.Builder()
                    .url(endpoint + bucket + "/" + objectName)
                    .header("x-oss-security-token", params.securityToken == null ? "" : params.securityToken)
                    .put(RequestBody.create(MediaType.parse(type), file))
                    .build();
            // execute blocks this worker thread until the store answers, and try-with-resources
            // closes the response on every path.
            try (Response response = CLIENT.newCall(request).execute()) {
                if (response.isSuccessful()) {
                    // Progress is reported only once, as complete, after the PUT succeeds;
                    // Math.max keeps the total at least 1, so an empty file reports 0 of 1 rather
                    // than 0 of 0.
                    callback.onProgress(objectName, file.length(), Math.max(1, file.length()));
                    callback.onSuccess(objectName, null);
                } else {
                    // A non-2xx answer passes its HTTP status as the error code, e.g. 403.
                    callback.onError(objectName, response.code());
                }
            } catch (IOException e) {
                MLog.error(TAG, "upload of %s failed: %s", objectName, e.getMessage());
                callback.onError(objectName, -1);
            }
        }, "oss-upload").start();
    }
}
