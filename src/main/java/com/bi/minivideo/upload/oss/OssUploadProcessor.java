/*
 * Uploads a local file to an OSS bucket through the OSS Android SDK, either as a single put or as
 * a multipart upload, and passes progress and completion to the caller's UploadCallback. The
 * constructor builds one OSSClient from the endpoint and STS credentials in the params, and both
 * upload methods reuse it, so those credentials stay fixed for the life of the processor. Each
 * upload method checks its inputs, builds a request with content-type metadata taken from the file
 * extension, and starts it asynchronously. Two small adapters translate the SDK's progress and
 * completion callbacks, and the completion adapter folds the SDK's two exception kinds into one
 * integer failure reason.
 */
package com.bi.minivideo.upload.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.alibaba.sdk.android.oss.model.MultipartUploadRequest;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.bi.minivideo.upload.IUploadProcessor;
import com.bi.minivideo.upload.UploadCallback;
import com.bi.minivideo.upload.data.OssUploadParams;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.io.IOException;

public class OssUploadProcessor implements IUploadProcessor {

    private static final String TAG = OssUploadParams.class.getSimpleName();

    private final Context context;

    private OssUploadParams params;
    private OSSClient client;

    public OssUploadProcessor(Context context,
                              OssUploadParams params) {
        this.context = context;
        this.params = params;
        this.client = createClient(this.context, this.params);
    }


    /**
     * 创建 oss的client
     */
    private OSSClient createClient(Context context, OssUploadParams params) {
        // The STS provider needs the temporary key pair together with the security token issued
        // with it; all three come from the params given at construction.
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(params.accessKeyId,
                params.accessKeySecret, params.securityToken);
        return new OSSClient(context, params.endpoint, credentialProvider, createClientConfiguration());
    }

    /**
     * Public and static so other code can build a client with identical timeouts, concurrency and
     * retry settings; a new configuration object is made on every call.
     */
    public static ClientConfiguration createClientConfiguration() {
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(50 * 1000); // 连接超时
        conf.setSocketTimeout(50 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(3); // 失败后最大重试次数
        return conf;
    }

    @Override
    public void uploadData(Context context, String bucket, String objectName, String uploadFilePath,
                           UploadCallback<Object, Object> uploadCallback) {
        // On an empty object name or a missing file, this reports a client-side failure (-1)
        // and returns. A null objectName throws here.
        if (objectName.isEmpty()) {
            MLog.warn(TAG, " uploadData ObjectNull");
            uploadCallback.onFailure(null, -1);
            return;
        }

        // The existence check runs before the MD5 step below, which reads the whole file.
        if (!new File(uploadFilePath).exists()) {
            MLog.warn(TAG, " uploadData FileNotExist");
            uploadCallback.onFailure(null, -1);
            return;
        }

        PutObjectRequest put = new PutObjectRequest(bucket, objectName, uploadFilePath);
        // Progress events go through the adapter unchanged to the caller's callback.
        put.setProgressCallback(new ProgressCallbackAdapter(uploadCallback));

        ObjectMetadata metadata = new ObjectMetadata();
        String contentType = getContentType(uploadFilePath);
        // Only .mp4 and .jpg get an explicit type; for any other extension the metadata carries no
        // content type.
        if (contentType != null) {
            metadata.setContentType(contentType);
        }
        // The MD5 is computed over the whole file before the upload starts; if reading fails, the
        // exception is only printed and the request is sent without a Content-MD5 value.
        try {
            metadata.setContentMD5(BinaryUtil.calculateBase64Md5(uploadFilePath));
        } catch (IOException e) {
            e.printStackTrace();
        }

        put.setMetadata(metadata);
        // Returns at once; success or failure arrives later through the completed-callback
        // adapter.
        client.asyncPutObject(put, new CompletedCallbackAdapter(uploadCallback));
    }

    @Override
    public void multipartUploadData(Context context, String bucket, String objectName, String uploadFilePath,
                                    UploadCallback<Object, Object> uploadCallback) {
        MLog.info(TAG, "multipartUploadData bucket=%s,fileName=%s,filePath=%s", bucket, objectName, uploadFilePath);
        // Same guards as uploadData: it reports a client-side failure (-1) and returns.
        if (objectName.isEmpty()) {
            MLog.warn(TAG, " multipartUploadData ObjectNull");
            uploadCallback.onFailure(null, -1);
            return;
        }

        if (!new File(uploadFilePath).exists()) {
            MLog.warn(TAG, " multipartUploadData FileNotExist");
            uploadCallback.onFailure(null, -1);
            return;
        }
        MultipartUploadRequest multipartUploadRequest =
                new MultipartUploadRequest(bucket, objectName, uploadFilePath);
        // The multipart path checks integrity with CRC64 instead of the Content-MD5 that
        // uploadData sets.
        multipartUploadRequest.setCRC64(OSSRequest.CRC64Config.YES);

        ObjectMetadata metadata = new ObjectMetadata();
        String contentType = getContentType(uploadFilePath);
        if (contentType != null) {
            metadata.setContentType(contentType);
        }
        multipartUploadRequest.setMetadata(metadata);
        multipartUploadRequest.setProgressCallback(new ProgressCallbackAdapter(uploadCallback));

        client.asyncMultipartUpload(multipartUploadRequest, new CompletedCallbackAdapter(uploadCallback));
    }

    /**
     * oss 认识的ContentType
     */
    private String getContentType(String filePath) {
        String contentType = null;
        String extension = getFileExtension(filePath);
        if (extension == null) {
            return null;
        }
        // Matching is exact and case-sensitive: "clip.mp4" gives video/mp4, while "clip.MP4" or
        // "photo.jpeg" give null.
        if ("mp4".equals(extension)) {
            contentType = "video/mp4";
        } else if ("jpg".equals(extension)) {
            contentType = "image/jpeg";
        }
        return contentType;
    }

    /**
     * @param filePath 文件路径
     * @return 文件后缀名
     */
    private String getFileExtension(String filePath) {
        if (filePath == null) {
            return null;
        }
        // The last dot anywhere in the path counts, so "/a/b.c/file" yields "c/file" and "video."
        // yields an empty string; neither maps to a content type.
        int lastIndex = filePath.lastIndexOf(".");
        if (lastIndex >= 0) {
            return filePath.substring(lastIndex + 1);
        }
        return null;
    }

    /*
适配回调
 */
    private static class ProgressCallbackAdapter<T> implements OSSProgressCallback<T> {
        UploadCallback<Object, Object> uploadCallback;

        ProgressCallbackAdapter(UploadCallback<Object, Object> cb) {
            uploadCallback = cb;
        }

        @Override
        public void onProgress(T request, long currentSize, long totalSize) {
            MLog.debug(TAG, "onProgress - currentSize=" + currentSize + " totalSize=" + totalSize);
            // The SDK's request object and byte counts are forwarded unchanged.
            uploadCallback.onProgress(request, currentSize, totalSize);
        }
    }

    /**
     * Adapts the SDK's completion callback to UploadCallback; success passes request and result
     * straight through.
     */
    private static class CompletedCallbackAdapter<T1 extends OSSRequest, T2 extends OSSResult>
            implements OSSCompletedCallback<T1, T2> {
        UploadCallback<Object, Object> uploadCallback;

        CompletedCallbackAdapter(UploadCallback<Object, Object> cb) {
            uploadCallback = cb;
        }

        @Override
        public void onSuccess(T1 request, T2 result) {
            uploadCallback.onSuccess(request, result);

        }

        @Override
        public void onFailure(T1 request, ClientException e, ServiceException e2) {
            // Reason codes are 0 if neither exception is set, -1 for a client exception, -2 for a
            // service exception, and 400 for a service exception with HTTP status 400. The service
            // check runs second, so when both are present the service code wins: a client
            // exception plus a service 400 reports 400. The -1 code is the same one uploadData
            // reports for bad input.
            int reason = 0;
            MLog.error(TAG, "  upload file failed!! --- e =" + e + "  or e =" + e2);
            if (e != null) {
                // 本地异常如网络异常等
                e.printStackTrace();
                reason = -1;
            }
            if (e2 != null) {
                // 服务异常
                e2.printStackTrace();
                reason = -2;
                if (e2.getStatusCode() == 400) {
                    reason = 400;
                }
            }
            uploadCallback.onFailure(request, reason);
        }
    }
}
