/*
 * Retrofit service with one GET call that sends type and af_dp as query parameters and emits a
 * single parsed ShortLinkResponse.
 */
package com.ai.fly.video.share;

import com.ai.fly.video.bean.scheme.ShortLinkResponse;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 获取短链接
 */
public interface ShortLinkApi {

    @GET("/index.php?r=web/createShortLink")
    Single<ShortLinkResponse> getShortLink(@Query("type") int type, @Query("af_dp") String afDp);

}
