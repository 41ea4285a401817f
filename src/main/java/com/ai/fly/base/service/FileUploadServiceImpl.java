/*
 * Uploads local files to object storage in two steps: each upload first asks the "commui" service
 * for temporary STS credentials and a target name, then reuses or rebuilds a shared OSS client
 * with them and starts an asynchronous put. uploadFile wraps the put in an AsyncCall that yields
 * one UploadResult, while uploadFileWithProgress wraps it in an AsyncMultiCall that streams
 * progress results and then completes. The client, its credential provider and its endpoint are
 * shared across uploads and changed only under this object's lock. Each result carries the local
 * path and a public URL built from the returned domain and object key.
 */
package com.ai.fly.base.service;

import android.text.TextUtils;

import com.ai.fly.base.bean.UploadResult;
import com.ai.fly.base.repository.AppRepository;
import com.ai.fly.base.repository.JceRequest;
import com.ai.fly.base.repository.ServerApiType;
import com.ai.fly.base.wup.ZCOMM.STSReq;
import com.ai.fly.base.wup.ZCOMM.STSRsp;
import com.ai.fly.base.wup.ZCOMM.UserId;
import com.ai.fly.login.LoginService;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.duowan.taf.jce.JceStruct;
import com.dralavo.arch.Component;
import com.dralavo.arch.ComponentRegistry;
import com.dralavo.arch.observable.AsyncCall;
import com.dralavo.arch.observable.AsyncMultiCall;
import com.dralavo.arch.observable.CallObservables;
import com.dralavo.net.wup.converter.FuncName;
import com.dralavo.net.wup.converter.RequestInterceptorClass;
import com.dralavo.net.wup.converter.ServiceName;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import retrofit2.RetrofitService;

/**
 * 文件上传服务的实现
 */
@Component(FileUploadService.class)
public class FileUploadServiceImpl extends AppRepository implements FileUploadService{
    /**
     * Runs before any upload: it turns on SDK logging and creates the STS client from the WUP
     * FentaLin, so it depends on the CommonService lookup succeeding when this component is built.
     */
    public FileUploadServiceImpl() {
        OSSLog.enableLog();
        ossService = getRetrofit(ServerApiType.WUP).create(OssService.class);
    }

    private OssService ossService;
    /**
     * Along with oss and endpoint, this is the state updateClient compares against when deciding
     * whether to rebuild the client.
     */
    private OSSStsTokenCredentialProvider credentialProvider;
    private OSS oss;
    private String endpoint;

    /**
     * Each getSTS call goes through UserIdProvider, which supplies a UserId as the default value
     * for the field named tId.
     */
    @RetrofitService
    @RequestInterceptorClass(UserIdProvider.class)
    @ServiceName(value = "commui")
    private interface OssService {
        @FuncName("getSTS")
        Observable<STSRsp> getSTS(STSReq stsReq);
    }

    /**
     * Rebuilds only when there is no client yet or when the access id, secret, security token or
     * endpoint differs from the last ones used. A second STS response with the same four values
     * returns at once, while a refreshed token creates a new provider and client. The new client
     * gets 60 000 ms connection and socket timeouts, at most 5 concurrent requests and 2 retries
     * on error.
     */
    private synchronized void updateClient(String accessId, String accessKey, String securityToken, String endpoint) {
        boolean neeUpdate = oss == null || credentialProvider == null ||
                !TextUtils.equals(credentialProvider.getAccessKeyId(), accessId)
                || !TextUtils.equals(credentialProvider.getSecretKeyId(), accessKey)
                || !TextUtils.equals(credentialProvider.getSecurityToken(), securityToken)
                || !TextUtils.equals(this.endpoint, endpoint);
        if (!neeUpdate)
            return;
        credentialProvider = new OSSStsTokenCredentialProvider(accessId, accessKey, securityToken);
        this.endpoint = endpoint;
        ClientConfiguration clientConfig = new ClientConfiguration();
        clientConfig.setConnectionTimeout(60 * 1000);
        clientConfig.setSocketTimeout(60 * 1000);
        clientConfig.setMaxConcurrentRequest(5);
        clientConfig.setMaxErrorRetry(2);
        oss = new OSSClient(getApplication(), endpoint, credentialProvider, clientConfig);
    }

    /**
     * Every upload fetches fresh STS credentials first; map configures the client and builds
     * parameters, and flatMap turns them into the observable of the actual put, so an STS failure
     * ends the stream before any upload starts.
     */
    @Override
    public Observable<UploadResult> uploadFile(String file) {
        return ossService.getSTS(new STSReq())
                .map((rsp) -> buildUploadParams(file, rsp))
                .flatMap(FileUploadServiceImpl::createUploadObservable);
    }

    private UploadParams buildUploadParams(String file, STSRsp rsp) throws Exception {
        OSS client;
        // Updating and reading oss under one lock stops a concurrent upload with other credentials
        // from swapping the client between the update and the read, so this upload uses the client
        // built for its own response.
        synchronized (this) {
            updateClient(rsp.sAccessKeyId, rsp.sAccessKeySecret, rsp.sSecurityToken, rsp.sEndpoint);
            client = oss;
        }

        UploadParams params = new UploadParams();
        String objectKey = buildObjectKey(file, rsp.sFilename);
        params.oss = client;
        // Joins domain and key with one slash when the domain lacks a trailing one: domain "d/" or
        // "d" with key "k.jpg" both give "d/k.jpg".
        if (rsp.sDomain.endsWith("/"))
            params.url = rsp.sDomain + objectKey;
        else
            params.url = rsp.sDomain + "/" + objectKey;
        params.bucketName = rsp.sBucketName;
        params.objectKey = objectKey;
        params.fileName = file;
        return params;

    }

    private static ObservableSource createUploadObservable(UploadParams params) throws Exception {
        UploadCall call = new UploadCall(params);
        return CallObservables.fromAsyncCall(call);
    }

    @Override
    public Observable<UploadResult> uploadFileWithProgress(String file) {
        return ossService.getSTS(new STSReq())
                .map((rsp) -> buildProgressUploadParams(file, rsp))
                .flatMap(FileUploadServiceImpl::createProgressObservable);
    }

    private UploadParams buildProgressUploadParams(String file, STSRsp rsp) throws Exception {
        OSS client;
        synchronized (this) {
            updateClient(rsp.sAccessKeyId, rsp.sAccessKeySecret, rsp.sSecurityToken, rsp.sEndpoint);
            client = oss;
        }

        UploadParams params = new UploadParams();
        params.oss = client;
        String objectKey = buildObjectKey(file, rsp.sFilename);
        if (rsp.sDomain.endsWith("/"))
            params.url = rsp.sDomain + objectKey;
        else
            params.url = rsp.sDomain + "/" + objectKey;
        params.bucketName = rsp.sBucketName;
        params.objectKey = objectKey;
        params.fileName = file;
        return params;
    }

    private static ObservableSource createProgressObservable(UploadParams params) throws Exception {
        ProgressUploadCall call = new ProgressUploadCall(params);
        return CallObservables.fromAsyncMultiCall(call);
    }

    /**
     * Appends the local file's extension to the server-given name, keeping it only when the text
     * from the last dot is at most 5 characters including the dot. With prefix "abc",
     * "/x/clip.mp4" gives "abc.mp4"; "/x/clip.backup" gives "abc" because ".backup" has 7
     * characters; a path with no dot gives "abc".
     */
    private String buildObjectKey(String filePath, String prefix) {
        String postfix = "";
        int indexOfDot = filePath.lastIndexOf(".");
        if (indexOfDot != -1){
            postfix = filePath.substring(indexOfDot);
            if (TextUtils.isEmpty(postfix) || postfix.length() > 5)
                postfix = "";
        }
        return prefix + postfix;
    }

    private static class UploadParams {
        String fileName;
        OSS oss;
        String bucketName;
        String objectKey;
        String url;
    }

    /**
     * 注入用户Id信息
     */
    public static class UserIdProvider extends JceRequest {

        @Override
        protected JceStruct createPayload() {
            return createUserId();
        }

        /**
         * iAppId is always 12; uid, guid, version and country are filled only when both
         * LoginService and CommonService are registered, otherwise the UserId carries the app id
         * alone. sVersion is taken from getUA.
         */
        protected UserId createUserId() {
            LoginService loginService = ComponentRegistry.getComponent(LoginService.class);
            CommonService commonService = ComponentRegistry.getComponent(CommonService.class);
            UserId userId = new UserId();
            userId.iAppId = 12 /*appId*/;
            if (loginService == null || commonService == null){
                return userId;
            }
            userId.lUid = loginService.getUid();
            userId.sGuid = commonService.getGuid();
            userId.sVersion = commonService.getUA();
            userId.sCountry = commonService.getCountry();
            return userId;
        }
    }

    private static class UploadCall implements AsyncCall<UploadResult>{
        private AsyncCall.Callback<UploadResult> callback;
        private UploadParams params;
        private OSSAsyncTask asyncTask;
        public UploadCall(UploadParams params) {
            this.params = params;
        }

        @Override
        public void enqueue(Callback<UploadResult> callback) {
            // The callback is stored before the put starts because the completion handlers read
            // this field when the SDK finishes.
            this.callback = callback;
            // 构造上传请求
            PutObjectRequest put = new PutObjectRequest(params.bucketName, params.objectKey, params.fileName);
            asyncTask = params.oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    handleSuccess(request, result);
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    handleFailure(request, clientException, serviceException);
                }

                public void handleSuccess(PutObjectRequest request, PutObjectResult result) {
                    // Success reports the local path and the public URL built earlier; the put
                    // result itself is not read.
                    UploadResult uploadResult = new UploadResult(params.fileName, params.url);
                    callback.onSuccess(uploadResult);
                }

                public void handleFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    Exception exception = clientException == null ? serviceException : clientException;
                    callback.onFailure(exception);
                }
            });
        }

        @Override
        public void cancel() {
            // A call that was never enqueued has no task, so cancel does nothing.
            if (asyncTask != null)
                asyncTask.cancel();
        }
    }

    /**
     * Streaming upload: progress arrives through onNext while bytes are sent, and the SDK's
     * completion ends the stream with a final result and onComplete, or with onError.
     */
    private static class ProgressUploadCall implements AsyncMultiCall<UploadResult> {
        private Callback<UploadResult> callback;
        private UploadParams params;
        private UploadResult lastResult;
        private OSSAsyncTask asyncTask;
        public ProgressUploadCall(UploadParams params) {
            this.params = params;
        }

        @Override
        public void enqueue(Callback<UploadResult> callback) {
            this.callback = callback;
            PutObjectRequest put =  new PutObjectRequest(params.bucketName, params.objectKey, params.fileName);
            ObjectMetadata meta = new ObjectMetadata();
            // Marks the uploaded object as publicly cacheable with a max-age of 31536000 seconds
            // (365 days) in its Cache-Control metadata.
            meta.setCacheControl("public,max-age=31536000");
            put.setMetadata(meta);
            put.setProgressCallback((request, currentSize, totalSize) -> onProgress(request, currentSize, totalSize));
            //异步上传时可以设置进度回调
            asyncTask = params.oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    handleSuccess(request, result);
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    handleFailure(request, clientException, serviceException);
                }

                public void handleSuccess(PutObjectRequest request, PutObjectResult result) {
                    UploadResult uploadResult;
                    // If no progress was ever reported, the final result has no sizes; otherwise
                    // current and total are both set to the last total, so a 1000-byte upload ends
                    // with 1000/1000.
                    if (lastResult == null) {
                        uploadResult = new UploadResult(params.fileName, params.url);
                    } else {
                        uploadResult = new UploadResult(params.fileName, params.url,
                                lastResult.totalSize, lastResult.totalSize);
                    }
                    callback.onNext(uploadResult);
                    callback.onComplete();
                }

                public void handleFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    Exception exception = clientException == null ? serviceException : clientException;
                    callback.onError(exception);
                }
            });
        }
        /**
         * Records every progress event but emits only those below the total, leaving the full-size
         * event to handleSuccess. For 1000 bytes, 400/1000 and 800/1000 are emitted and 1000/1000
         * is only recorded; handleSuccess then emits 1000/1000 and calls onComplete.
         */
        private void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            lastResult = new UploadResult(params.fileName, params.url, currentSize, totalSize);
            //进度达到总大小时不在此回调，由上传成功回调处理
            if (currentSize < totalSize) {
                callback.onNext(lastResult);
            }
        }

        @Override
        public void cancel() {
            if (asyncTask != null)
                asyncTask.cancel();
        }
    }
}
