/*
 * Declares the upload-related HTTP endpoints as a Retrofit interface. Each method returns an
 * RxJava Observable that performs its request when subscribed; the annotated arguments become URL
 * query parameters, and the publish parameters are sent as the request body. Paths are relative,
 * so the final URL depends on the base URL of the Retrofit instance that implements this
 * interface.
 */
package com.bi.minivideo.upload.oss;

import com.bi.minivideo.upload.data.OssInfoBean;
import com.duowan.minivideo.upload.data.PublishReportRespBean;
import com.bi.minivideo.upload.data.PublishVideoParams;
import com.bi.minivideo.upload.data.VideoInfoUploadRespBean;
import com.duowan.minivideo.upload.data.VideoMaxDurationRespBean;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Both credential methods call the same sts path; the second one adds the sign and count query
 * parameters. Of the upload methods, only uploadVideoInfoForUser carries a sign value.
 */
public interface VideoUploadApi {
    /**
     * 获取对象存储（OSS）的STS授权相关信息
     */
    @GET("biugo-video/upload/oss/sts")
    Observable<OssInfoBean.DataBean> getUploadParams(@Query("uid") long uid);

    /**
     * 获取上传凭证
     */
    @GET("biugo-video/upload/oss/sts")
    Observable<OssInfoBean.DataBean> getUploadParamsForUser(@Query("uid") long uid, @Query("sign") String authorization, @Query("count")
            int count);

    /**
     * 获取最大可采集时长
     */
    @GET("biugo-video/upload/pGetVideoMaxDurationReq")
    Observable<VideoMaxDurationRespBean> getVideoMaxDurationReq(@Query("uid") long uid);

    /**
     * 上报发布信息
     */
    @GET("biugo-video/upload/pPublishReportReq")
    Observable<PublishReportRespBean> reportPublishInfo(@Query("uid") long uid, @Query("data") String param);

    /**
     * 上传视频信息
     */
    @POST("biugo-video/upload/pUploadVideoReq")
    Observable<VideoInfoUploadRespBean.DataBean> uploadVideoInfo(@Query("uid") long uid, @Body PublishVideoParams publishParams);

    /**
     * 发布上传信息
     */
    @POST("biugo-video/upload/uploadVideoForUser")
    Observable<VideoInfoUploadRespBean.DataBean> uploadVideoInfoForUser(@Query("uid") long uid, @Query("sign") String authorization,
                                                        @Body PublishVideoParams publishParams);
}
