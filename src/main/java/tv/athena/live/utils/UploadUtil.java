/*
 * Uploads a local file to OSS in two steps. It asks the lpfConfig service's getOssSts for
 * temporary STS credentials, then puts the file with an OSS client on a background thread and
 * reports the result on the main thread. A single lazily created instance keeps one
 * ClientConfiguration that every upload reuses. The object key and the URL handed back both come
 * from the first fileObjs entry of the STS response, and any failure along the way ends in
 * UploadCallBack.onFail.
 */
package tv.athena.live.utils;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.yy.liveplatform.proto.nano.LpfConfig;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.experimental.CoroutineScope;

import org.jetbrains.annotations.NotNull;

import tv.athena.service.api.IMessageCallback;
import tv.athena.service.api.MessageResponse;
import tv.athena.service.api.ServiceFailResult;
import tv.athena.util.FP;
import tv.athena.util.taskexecutor.TaskExecutor2;

/**
 * 上传到oss工具类
 * <p>
 * 1.请求服务获取STS信息
 * 2.拿到STS信息之后，调用oss的sdk上传内容
 * 3.上传结果通过回调告知业务方
 */
public class UploadUtil {

    private static final String TAG = UploadUtil.class.getSimpleName();


    private ClientConfiguration clientConfiguration;

    /**
     * Private so the holder's instance is the only one; each upload's OSSClient gets this
     * configuration.
     */
    private UploadUtil() {
        clientConfiguration = new ClientConfiguration();
        // 15 * 1000 ms gives 15-second connect and socket timeouts, alongside up to 5 concurrent
        // requests and 2 retries on error.
        clientConfiguration.setConnectionTimeout(15 * 1000);
        clientConfiguration.setSocketTimeout(15 * 1000);
        clientConfiguration.setMaxConcurrentRequest(5);
        clientConfiguration.setMaxErrorRetry(2);
    }

    public static UploadUtil getInstance() {
        return SingletonHolder.INSTANCE;
    }

    ///获取到sts信息
    private void requestOssSts(String path, String fileName, IMessageCallback<LpfConfig.GetOssStsResp> callback) {
        LpfConfig.GetOssStsReq reqGetOssReq = new LpfConfig.GetOssStsReq();
        // path and fileName are set only when both are non-null; otherwise the request keeps their
        // defaults.
        if (path != null && fileName != null) {
            reqGetOssReq.path = path;
            reqGetOssReq.fileName = fileName;
        }
        // The constructor adds the common lpf_ parameters to the request.
        ServiceUtils.ServiceRequest req = new ServiceUtils.ServiceRequest();
        req.functionName = "getOssSts";
        req.serverName = "lpfConfig";
        req.content = "getStsInfo";
        req.reqParam = reqGetOssReq;
        ServiceUtils.sendRequest(req, callback);
    }


    private void uploadToOss(Context context, String filePath, String accessKeyId, String accessKeySecret,
                             String securityToken, String endpoint, String bucket, String objectKey, Function1<Boolean, Unit> result) {

        // Builds a new OSSClient from the STS credentials for each upload; TaskExecutor2 runs the
        // block on BACKGROUND and delivers the Boolean to result on MAIN.
        new TaskExecutor2<Boolean>(
                new Function1<CoroutineScope, Boolean>() {
                    @Override
                    public Boolean invoke(CoroutineScope coroutineScope) {
                        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
                        OSS oss = new OSSClient(context, endpoint, credentialProvider, clientConfiguration);
                        PutObjectRequest put = new PutObjectRequest(bucket, objectKey, filePath);

                        try {
                            // putObject blocks until the upload ends, which is why it runs off the
                            // main thread.
                            oss.putObject(put);
                            AthLog.error(TAG, "uploadSuccess");
                            return true;
                        } catch (ClientException e) {
                            // Each catch returns false, so result always gets a Boolean rather
                            // than an exception.
                            e.printStackTrace();
                            AthLog.error(TAG, "uploadfail", e);
                            return false;
                        } catch (ServiceException e) {
                            e.printStackTrace();
                            AthLog.error(TAG, "uploadfail", e);
                            return false;

                        } catch (Exception e) {
                            e.printStackTrace();
                            AthLog.error(TAG, "uploadfail", e);
                            return false;
                        }
                    }
                }

        ).runOn(TaskExecutor2.BACKGROUND).callbackOn(TaskExecutor2.MAIN)
                .onResult(result)
                .execute();

    }

    public void upload(Context context, String filePath, UploadCallBack callBack) {
        // Null path and fileName leave those request fields unset.
        uploadFile(context, filePath, null, null, callBack);
    }

    public void uploadFile(final Context context, final String filePath, String path, String fileName, final UploadCallBack callBack) {
        // callBack gets onSuccess with the file's URL, or onFail on a failed service call, an
        // empty STS response or a failed upload.
        requestOssSts(path, fileName, new IMessageCallback<LpfConfig.GetOssStsResp>() {
            @NotNull
            @Override
            public LpfConfig.GetOssStsResp get() {
                return new LpfConfig.GetOssStsResp();
            }

            @Override
            public void onMessageSuccess(@NotNull MessageResponse result) {
                LpfConfig.GetOssStsResp rsp = (LpfConfig.GetOssStsResp) result.getMessage();
                // Checked before fileObjs[0] is read below: a null response, a null ossSts or an
                // empty fileObjs ends in onFail.
                if (rsp == null || rsp.ossSts == null || FP.empty(rsp.ossSts.fileObjs)) {
                    AthLog.error(TAG, "reqStsInfo onMessageSuccess null");
                    callBack.onFail();
                    return;
                }
                // The OSS object key is fileObjs[0].fileName; the other arguments are the STS
                // credentials, endpoint and bucket.
                getInstance().uploadToOss(context, filePath, rsp.ossSts.accessKeyId, rsp.ossSts.accessKeySecret,
                        rsp.ossSts.securityToken, rsp.ossSts.endpoint, rsp.ossSts.bucket, rsp.ossSts.fileObjs[0].fileName,
                        new Function1<Boolean, Unit>() {
                            @Override
                            public Unit invoke(Boolean result) {
                                if (result) {
                                // Runs on the main thread; the URL comes from the same fileObjs[0]
                                // entry used as the object key.
                                callBack.onSuccess(rsp.ossSts.fileObjs[0].url);
                                } else {
                                callBack.onFail();
                                }
                                return null;
                            }
                        });
            }


            @Override
            public void onMessageFail(ServiceFailResult failResult, Exception e) {
                // onFail is called before the error message is logged.
                callBack.onFail();
                AthLog.info(TAG, e.getMessage());
            }

        });


    }


    public interface UploadCallBack {
        void onSuccess(String url);

        void onFail();
    }

    private static class SingletonHolder {
        private static final UploadUtil INSTANCE = new UploadUtil();
    }


}
