/*
 * Provides one shared repository that calls the VideoUploadApi endpoints and fills in the
 * logged-in user's uid. The ForUser calls also pass the web token as the sign parameter. Callers
 * reach the instance through getInstance and receive the API's Observables unchanged.
 */
package com.bi.minivideo.upload.oss;

import com.bi.basesdk.http.DefaultEnvDataRepository;
import com.bi.basesdk.LazyValue;
import com.bi.basesdk.login.LoginHelper;
import com.bi.minivideo.upload.data.OssInfoBean;
import com.bi.minivideo.upload.data.PublishVideoParams;
import com.bi.minivideo.upload.data.VideoInfoUploadRespBean;

import io.reactivex.Observable;

/**
 * 视频上传相关的接口请求封装
 */
public class VideoUploadClient extends DefaultEnvDataRepository<VideoUploadApi> {
    /**
     * createValue supplies the instance through createInstance, and the private constructor keeps
     * other code from creating more instances.
     */
    private static LazyValue<VideoUploadClient> sInstance = new LazyValue<VideoUploadClient>() {
        @Override
        protected VideoUploadClient createValue() {
            return createInstance();
        }

        protected VideoUploadClient createInstance() {
            return new VideoUploadClient();
        }
    };

    public static VideoUploadClient getInstance() {
        return sInstance.getValue();
    }

    private VideoUploadClient() {
    }

    @Override
    protected Class<VideoUploadApi> getType() {
        // Tells the base repository which API interface type this client uses.
        return VideoUploadApi.class;
    }

    /**
     * 获取发布上传接口的信息
     */
    public Observable<OssInfoBean.DataBean> getUploadParams2() {
        return api.getUploadParams(getUid());
    }

    /**
     * 获取oss 上传凭证
     */
    public Observable<OssInfoBean.DataBean> getUploadParamsForUser2(int count) {
        // The uid and web token are read from the login helper on every call, so requests made
        // after a login change carry the new values; count is passed through as given.
        return api.getUploadParamsForUser(getUid(),
                LoginHelper.getWebToken(), count);
    }

    /**
     * 上传视频发布信息
     */
    public Observable<VideoInfoUploadRespBean.DataBean> uploadVideoInfoForUser2(
                                  PublishVideoParams videoParams) {
        return api.uploadVideoInfoForUser(getUid(),
                  LoginHelper.getWebToken(), videoParams);
    }

    private long getUid() {
        return LoginHelper.getUid();
    }
}
