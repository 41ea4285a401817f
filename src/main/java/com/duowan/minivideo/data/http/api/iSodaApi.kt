/*
 * Declares the app server's HTTP calls as a Retrofit interface: each method names one GET path,
 * turns its arguments into query parameters and returns an RxJava Observable of the parsed
 * response. Many calls share one signed form of appId, sign and a data string, and their bodies
 * come wrapped in ResultRoot, often around ResponseResult. The follow calls are keyed by uid or
 * targetUid with a token, and the client calls by uid and hdid. The interface holds no state:
 * Retrofit builds its implementation, and a request goes out when the returned Observable is
 * subscribed.
 */
package com.duowan.minivideo.data.http.api

import com.duowan.minivideo.data.bean.automaticlog.MarkReportDoneResult
import com.duowan.minivideo.data.bean.automaticlog.NeedReportResult
import com.duowan.minivideo.data.bean.RecommendFeedsResult
import com.duowan.minivideo.data.bean.ResponseResult
import com.duowan.minivideo.data.bean.SignInInfoResp
import com.duowan.minivideo.data.bean.SignInResp
import com.duowan.minivideo.data.bean.VideoInfoResp
import com.duowan.minivideo.data.bean.capturetimeextend.CaptureTimeExtendResult
import com.duowan.minivideo.data.bean.community.follow.FollowListResult
import com.duowan.minivideo.data.bean.community.follow.FollowNumResult
import com.duowan.minivideo.data.bean.community.follow.FollowRelationResult
import com.duowan.minivideo.data.bean.community.follow.FollowResult
import com.duowan.minivideo.data.bean.community.recommend.IsLikeInfo
import com.duowan.minivideo.data.bean.community.recommend.LikeResp
import com.duowan.minivideo.data.bean.community.recommend.RecommendVideoInfo
import com.duowan.minivideo.data.bean.community.recommend.UserTotalLikeInfo
import com.duowan.minivideo.data.bean.community.recommend.VideoActionCountResp
import com.duowan.minivideo.data.http.ResultRoot
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The app server's client and config calls.
 */
interface iSodaApi {
    /**
     * Takes the same uid and hdid pair that markReportDone sends, so both calls refer to the same
     * user on the same device.
     */
    @GET("/client/isNeedReport")
    fun isNeedReport(@Query("uid") uid: Long, @Query("hdid") hdid: String): Observable<NeedReportResult>

    @GET("/client/markReportDone")
    fun markReportDone(@Query("uid") uid: Long, @Query("hdid") hdid: String): Observable<MarkReportDoneResult>

    /**
     * Keyed by uid alone, with no sign or token, unlike the signed calls below.
     */
    @GET("/durationExtend/uidExtend")
    fun isCaptureMaxTimeExtended(@Query("uid") uid: Long): Observable<CaptureTimeExtendResult>

    /**
     * The data string is sent as a single query value that Retrofit URL-encodes. Callers therefore
     * pass it unencoded, and sign travels beside it in the same query.
     */
    @GET("/1.0/getVideoInfoByUid")
    fun getVideoInfoByUid(@Query("appId") appId: String, @Query("sign") sign: String,
                          @Query("data") data: String): Observable<ResultRoot<VideoInfoResp.VideoInfoRespResult>>

    @GET("/1.0/getVideoInfoByResids")
    fun getVideoInfoByResids(@Query("appId") appId: String, @Query("sign") sign: String,
                             @Query("data") data: String): Observable<ResultRoot<VideoInfoResp.VideoInfoRespResult>>

    @GET("/1.0/reportVideo")
    fun reportVideo(@Query("appId") appId: String, @Query("sign") sign: String,
                    @Query("data") data: String): Observable<ResultRoot<ResponseResult<Any>>>

    @GET("/1.0/deleteVideoByResid")
    fun deleteVideoByResid(@Query("appId") appId: String, @Query("sign") sign: String,
                           @Query("data") data: String): Observable<ResultRoot<ResponseResult<Any>>>

    /**
     * Unlike getFansVideos, the feed here is nested in ResponseResult inside ResultRoot, so
     * callers unwrap two levels.
     */
    @GET("/1.0/getNewVideos")
    fun getNewVideos(@Query("appId") appId: String, @Query("sign") sign: String,
                     @Query("data") data: String): Observable<ResultRoot<ResponseResult<RecommendFeedsResult>>>

    /**
     * Sends data alone, without appId or sign, and its result is parsed as RecommendVideoInfo
     * directly rather than inside ResultRoot.
     */
    @GET("/1.0/getVideoRecommendList")
    fun getVideoRecommendList(@Query("data") data: String): Observable<RecommendVideoInfo>

    /**
     * follow and unfollow have the same shape and both yield FollowResult, so one handler can read
     * either answer.
     */
    @GET("/1.0/follow/follow")
    fun follow(@Query("targetUid") targetUid: Long, @Query("token") token: String): Observable<FollowResult>

    @GET("/1.0/follow/unfollow")
    fun unfollow(@Query("targetUid") targetUid: Long, @Query("token") token: String): Observable<FollowResult>

    /**
     * Several targets are sent in one string value, not as repeated targetUids parameters, so the
     * caller joins them before the call.
     */
    @GET("/1.0/follow/isUserFollowTargets")
    fun isUserFollowTargets(@Query("uid") uid: Long, @Query("targetUids") targetUids: String): Observable<FollowRelationResult>

    @GET("/1.0/follow/getNumOfFollowingAndFollower")
    fun getNumOfFollowingAndFollower(@Query("uid") uid: Long): Observable<FollowNumResult>

    /**
     * Paged by page and pageSize. currUid is sent apart from uid, so it may differ from the user
     * whose list is fetched.
     */
    @GET("/1.0/follow/getFollowerUsersByUid")
    fun getFollowerUsersByUid(@Query("uid") uid: Long, @Query("page") page: Int, @Query("pageSize") pageSize: Int,
                              @Query("currUid") currUid: Long): Observable<FollowListResult>

    @GET("/1.0/follow/getFollowingUsersByUid")
    fun getFollowingUsersByUid(@Query("uid") uid: Long, @Query("page") page: Int, @Query("pageSize") pageSize: Int,
                               @Query("currUid") currUid: Long): Observable<FollowListResult>

    /**
     * The result is ResultRoot around RecommendFeedsResult directly, with no ResponseResult level.
     */
    @GET("/1.0/follow/getFansVideos")
    fun getFansVideos(@Query("uid") uid: Long, @Query("currUserCookie") currUserCookie: Long, @Query("period") period: Long,
                      @Query("pageSize") pageSize: Int, @Query("type") type: Int): Observable<ResultRoot<RecommendFeedsResult>>

    /**
     * The Kotlin names token and userId are not sent. These values go out under the query names
     * appId and sign, and the same holds for the like, share and expose calls below.
     */
    @GET("/1.0/addLike")
    fun addLike(@Query("appId") token: String, @Query("sign") userId: String,
                @Query("data") body: String): Observable<ResultRoot<ResponseResult<LikeResp>>>

    @GET("/1.0/cancelLike")
    fun cancelLike(@Query("appId") token: String, @Query("sign") userId: String,
                   @Query("data") body: String): Observable<ResultRoot<ResponseResult<LikeResp>>>

    /**
     * isLike and isLikes both yield IsLikeInfo, so one parser serves the single and the plural
     * query.
     */
    @GET("/1.0/isLike")
    fun isLike(@Query("appId") token: String, @Query("sign") userId: String,
               @Query("data") body: String): Observable<ResultRoot<IsLikeInfo>>

    @GET("/1.0/isLikes")
    fun isLikes(@Query("appId") token: String, @Query("sign") userId: String,
                @Query("data") body: String): Observable<ResultRoot<IsLikeInfo>>

    @GET("/1.0/getLikeVideosByUid")
    fun getLikeVideosByUid(@Query("appId") token: String, @Query("sign") userId: String,
                           @Query("data") body: String): Observable<ResultRoot<ResponseResult<VideoInfoResp.LikeVideosResult>>>

    /**
     * Adds hdid to the signed appId, sign and data trio, the only signed call here that also
     * carries it.
     */
    @GET("/1.0/addWatch")
    fun addWatch(@Query("appId") appId: String, @Query("sign") userId: String, @Query("hdid") hdid: String,
                 @Query("data") body: String): Observable<ResultRoot<ResponseResult<VideoActionCountResp>>>

    /**
     * Sends only data, with no appId or sign, yet returns the same count response as addWatch and
     * addShare.
     */
    @GET("/1.0/addExpose")
    fun addExpose(@Query("data") body: String): Observable<ResultRoot<ResponseResult<VideoActionCountResp>>>

    @GET("/1.0/addShare")
    fun addShare(@Query("appId") token: String, @Query("sign") userId: String,
                 @Query("data") body: String): Observable<ResultRoot<ResponseResult<VideoActionCountResp>>>

    @GET("/1.0/getUserTotalLikeByUid")
    fun getUserTotalLikeByUid(@Query("appId") token: String, @Query("sign") userId: String,
                              @Query("data") body: String): Observable<ResultRoot<UserTotalLikeInfo>>

    @GET("/1.0/expose/addHiddoExpose")
    fun addHiddoExpose(@Query("appId") token: String, @Query("sign") userId: String,
                       @Query("data") body: String): Observable<ResultRoot<ResponseResult<Any>>>

    @GET("/1.0/signIn")
    fun signIn(@Query("appId") appId: String, @Query("sign") sign: String,
               @Query("data") data: String): Observable<ResultRoot<SignInResp>>

    @GET("/1.0/getSignInInfo")
    fun getSignInInfo(@Query("appId") appId: String, @Query("sign") sign: String,
                      @Query("data") data: String): Observable<ResultRoot<SignInInfoResp>>
}
