/*
 * Retrofit endpoint that posts a map as form-encoded fields to the commonLog path and returns the
 * parsed response as an Observable.
 */
package com.ai.fly.commopt;

import com.ai.fly.base.bean.BasicRestResponse;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface PhpStatisticsApi {

    @FormUrlEncoded
    @POST("/index.php?r=index/commonLog")
    io.reactivex.Observable<BasicRestResponse> report(@FieldMap Map<String, String> params);
}
