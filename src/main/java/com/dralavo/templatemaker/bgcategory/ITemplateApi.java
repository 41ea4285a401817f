/*
 * Retrofit interface for the background-video endpoints, each routed through one PHP script by its
 * r query value. Two GETs return a Single: the category list, and one page of videos for a type,
 * where page and num pick the slice. Two form-encoded POSTs send an arbitrary field map and return
 * an Observable carrying an id response.
 */
package com.dralavo.templatemaker.bgcategory;

import com.dralavo.templatemaker.bgcategory.bean.BgCategoryListResponse;
import com.dralavo.templatemaker.bgcategory.bean.BgVideoIdResponse;
import com.dralavo.templatemaker.bgcategory.bean.BgVideoListResponse;
import com.dralavo.templatemaker.bgcategory.bean.MomentIdResponse;

import io.reactivex.Observable;
import io.reactivex.Single;


import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ITemplateApi {

    @GET("/index.php?r=umake/getBgVideoCate")
    Single<BgCategoryListResponse> getBgVideoCate();

    @GET("/index.php?r=umake/getBgVideoListByCate")
    Single<BgVideoListResponse> getBgVideoListByCate(@Query("type") String type,
                                                @Query("page") int page,
                                                @Query("num") int num);

    @FormUrlEncoded
    @POST("/index.php?r=umake/logUserBgVideo")
    Observable<BgVideoIdResponse> postUserBgVideo(@FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("/index.php?r=umake/logUserMakeEffect")
    Observable<MomentIdResponse> postUserMakeEffect(@FieldMap Map<String, String> parameters);
}
