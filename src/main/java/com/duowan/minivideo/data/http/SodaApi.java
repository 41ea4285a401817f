/*
 * Describes, as a Retrofit interface, the endpoints several repositories reach. Each method maps
 * an HTTP verb and a path, relative to the calling repository's host, onto typed query or form
 * parameters and an Observable reply. Many calls carry their payload as a single data string,
 * often beside appId and sign. Observable return types require an RxJava call adapter on the
 * Retrofit instance that builds this interface.
 */
package com.duowan.minivideo.data.http;

import com.duowan.minivideo.abtestconfig.AbTestConfigResult;
import com.duowan.minivideo.data.bean.AnchorRecordResult;
import com.duowan.minivideo.data.bean.BannerResult;
import com.duowan.minivideo.data.bean.CommentResultRoot;
import com.duowan.minivideo.data.bean.CommonConfigResult;
import com.duowan.minivideo.data.bean.EmoticonResult;
import com.duowan.minivideo.data.bean.RecommendFeedsResult;
import com.duowan.minivideo.data.bean.StartConfigResult;
import com.duowan.minivideo.data.bean.TopicResult;
import com.duowan.minivideo.data.bean.WhiteListResult;
import com.duowan.minivideo.data.bean.search.SearchResult;
import com.duowan.minivideo.data.bean.search.SearchResultRoot;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface SodaApi {

    @GET("zaodian/upload/videoUploadTransCodePrivilege")
    Observable<AnchorRecordResult> getAnchorRecord(@Query("uid") long uid);

    @GET("play/videoCodePlayPrivilege")
    Observable<WhiteListResult> getVideoWhiteList(@Query("deviceId") String deviceId,
                                                  @Query("hdId") String hdId,
                                                  @Query("sysModel") String sysModel,
                                                  @Query("sysVer") String sysVer);

    /**
     * Same path and query as getGameList; here Retrofit parses the one reply into a ResultRoot
     * list of EmoticonResult.
     */
    @GET("expression/common")
    Observable<ResultRoot<List<EmoticonResult>>> getCommonExpression(@Query("channel") String channel,
                                                                     @Query("version") String version, @Query("os") String os, @Query("model") String model);

    /** The same list in the game panel's form, with each group's and game's extra settings. */
    @GET("expression/common")
    Observable<com.duowan.minivideo.main.camera.record.game.data.GameData> getGameList(@Query("channel") String channel,
            @Query("version") String version, @Query("os") String os, @Query("model") String model);

    /**
     * Called by ShenquSquareRepository.getBanners, with the scene code passed as location.
     */
    @GET("listBannersV2")
    Observable<BannerResult> getRecommendBanners(@Query("uid") long uid, @Query("location") int location);

    /**
     * The only form-encoded POST here: data and sign travel in the request body, while the other
     * comment calls put them in the query string.
     */
    @FormUrlEncoded
    @POST("1.0/comment/addComment")
    Observable<ResultRoot<CommentResultRoot>> addComment(@Field("data") String data,
                                                     @Field("sign") String sign);

    @GET("1.0/comment/deleteComment")
    Observable<ResultRoot<CommentResultRoot>> deleteComment(@Query("data") String data,
                                                        @Query("sign") String sign);

    @GET("1.0/comment/queryComment")
    Observable<ResultRoot<CommentResultRoot>> queryComment(@Query("data") String data,
                                                       @Query("sign") String sign);

    /**
     * Shares the CommentResultRoot reply type with the other comment calls.
     */
    @GET("1.0/comment/reportComment")
    Observable<ResultRoot<CommentResultRoot>> reportComment(@Query("data") String data,
                                                       @Query("sign") String sign);

    /**
     * 获取推荐视频
     *
     * @param data json字符串
     */
    @GET("1.0/getVideoRecommendListV2")
    Observable<ResultRoot<RecommendFeedsResult>> getRecommendVideos(@Query("data") String data,
                                                                    @Query("requestid") String requestId);

    @GET("1.0/config/getCommonConfigByKeys")
    Observable<ResultRoot<CommonConfigResult>> getCommonConfigByKeys(@Query("appId") String appId,
                                                                     @Query("sign") String sign,
                                                                     @Query("data") String data);

    /**
     * Sends no parameters of its own.
     */
    @GET("1.0/config/getAbTestConfig")
    Observable<ResultRoot<AbTestConfigResult>> getAbTestConfig();

    @GET("1.0/topic/index")
    Observable<ResultRoot<TopicResult>> getTopics(@Query("data") String data);

    /**
     * Used by SearchRepository.search with the JSON built from SearchParams. Its SearchResultRoot
     * reply is not wrapped in ResultRoot.
     */
    @GET("1.0/search")
    Observable<SearchResultRoot<SearchResult>> search(@Query("appId") String appId,
                                            @Query("sign") String sign,
                                            @Query("data") String data);

    @GET("soda/startPage/list")
    Observable<StartConfigResult> getStartConfig();

    @Streaming
    @GET
    Observable<ResponseBody> downloadFile(@Url String url);
}
