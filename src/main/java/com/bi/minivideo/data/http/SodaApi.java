/*
 * Declares Retrofit endpoints for the app's HTTP calls, each returning an RxJava Observable that
 * sends its request when subscribed. Relative paths resolve against the Retrofit base URL, and
 * @Query arguments become URL query parameters. The Observable emits the response body converted
 * into the declared result type, with some results wrapped in ResultRoot.
 */
package com.bi.minivideo.data.http;

import com.duowan.minivideo.data.bean.BannerResult;
import com.bi.minivideo.data.bean.CommonConfigResult;
import com.duowan.minivideo.data.bean.EmoticonResult;
import com.duowan.minivideo.data.bean.StartConfigResult;
import com.duowan.minivideo.data.bean.WhiteListResult;
import com.duowan.minivideo.data.http.ResultRoot;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface SodaApi {


    /**
     * 启动页配置
     */
    @GET("soda/startPage/list")
    Observable<StartConfigResult> getStartConfig();

    /**
     * 推荐页广告数据
     */
    @GET("listBannersV2")
    Observable<BannerResult> getRecommendBanners(@Query("uid") long uid, @Query("location") int location);


    /**
     * 通用表情配置
     */
    @GET("expression/common")
    Observable<ResultRoot<List<EmoticonResult>>> getCommonExpression(@Query("channel") String channel,
                                                            @Query("version") String version,
                                                            @Query("os") String os,
                                                            @Query("model") String model);

    @GET
    @Streaming
    Observable<ResponseBody> downloadFile(@Url String url);

    /**
     * 按key获取通用配置数据
     */
    @GET("1.0/config/getCommonConfigByKeys")
    Observable<ResultRoot<CommonConfigResult>> getCommonConfigByKeys(@Query("appId") String appId,
                                                            @Query("sign") String sign,
                                                            @Query("data") String data);



    /**
     * All four device fields go out as query parameters, and Retrofit leaves out any whose value
     * is null.
     */
    @GET("play/videoCodePlayPrivilege")
    Observable<WhiteListResult> getVideoWhiteList(@Query("deviceId") String deviceId, @Query("hdId") String hdId,
                                         @Query("sysModel") String sysModel, @Query("sysVer") String sysVer);

}
