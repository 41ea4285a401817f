/*
 * Serializes small request beans to JSON and forwards them to iSodaApi under a fixed app id, using
 * one lazily created instance. Only deleteVideoByResid sends the account sign; the other calls
 * pass an empty sign string. Most methods return the raw ResultRoot stream unchecked, leaving
 * callers to inspect codes, whereas getNewVideos unwraps and adjusts its result before emission.
 */
package com.duowan.minivideo.data.http.repository;

import com.duowan.basesdk.http.BaseRepository;
import com.duowan.basesdk.http.EnvHost;
import com.duowan.basesdk.login.AccountHelper;
import com.duowan.minivideo.config.HostUrls;
import com.duowan.minivideo.data.bean.RecommendFeedsResult;
import com.duowan.minivideo.data.bean.ResponseResult;
import com.duowan.minivideo.data.bean.VideoInfoByResidReq;
import com.duowan.minivideo.data.bean.VideoInfoDeleteReq;
import com.duowan.minivideo.data.bean.VideoInfoResp;
import com.duowan.minivideo.data.bean.community.recommend.ReportVideoReq;
import com.duowan.minivideo.data.bean.community.recommend.VideoInfoByUidReq;
import com.duowan.minivideo.data.http.ResultRoot;
import com.duowan.minivideo.data.http.api.iSodaApi;

import io.reactivex.Observable;

/**
 * 视频的获取
 */
public class VideoInfoRepository extends BaseRepository<iSodaApi> {

    private VideoInfoRepository() {
    }

    private static class SingletonHolder {
        private static final VideoInfoRepository INSTANCE = new VideoInfoRepository();
    }

    @Override
    protected EnvHost getEnvHost() {
        return new EnvHost() {
            @Override
            public String devHost() {
                return HostUrls.VIDEO_INFO_TEST;
            }

            @Override
            public String testHost() {
                return HostUrls.VIDEO_INFO_TEST;
            }

            @Override
            public String productHost() {
                return HostUrls.VIDEO_INFO;
            }
        };
    }

    @Override
    protected Class<iSodaApi> getType() {
        return iSodaApi.class;
    }

    /**
     * Being static, this lets callers reach endpoints directly, without going through the
     * repository methods.
     */
    public static iSodaApi getApi() {
        return SingletonHolder.INSTANCE.api;
    }

    public static VideoInfoRepository instance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 提供用户uid，分页获取用户的视频
     */
    public Observable<ResultRoot<VideoInfoResp.VideoInfoRespResult>> getVideoInfoByUid(long uid, int offset, int limit) {
        String json = new VideoInfoByUidReq(uid, offset, limit).toJson();
        // No reply code is checked here. Callers receive the ResultRoot as is, with paging passed
        // straight through as offset and limit.
        return api.getVideoInfoByUid("isodaand", "", json);
    }

    /**
     * 提供特定id，返回对应视频的信息
     */
    public Observable<ResultRoot<VideoInfoResp.VideoInfoRespResult>> getVideoInfoByResids(long ids) {
        // Despite the plural name, this takes a single long id.
        String json = new VideoInfoByResidReq(ids).toJson();
        return api.getVideoInfoByResids("isodaand", "", json);
    }

    public Observable<ResultRoot<ResponseResult<Object>>> reportVideo(long resid) {
        ReportVideoReq req = new ReportVideoReq(resid);
        return api.reportVideo("isodaand", "", req.toJson());
    }

    /**
     * 删除自己的视频
     */
    public Observable<ResultRoot<ResponseResult<Object>>> deleteVideoByResid(long resid) {
        String json = new VideoInfoDeleteReq(resid).toJson();
        return api.deleteVideoByResid("isodaand", AccountHelper.getSign(), json);
    }

    /**
     * 获取视频流数据.
     */
    public Observable<RecommendFeedsResult> getNewVideos(String json) {
        // If data is null, the unwrap in map throws and the stream ends in onError. Otherwise
        // doOnNext mutates the result with fitFeedsByResponse(19) before any subscriber receives
        // it.
        return api.getNewVideos("isodaand", "", json).map(result -> result.data.result)
                .doOnNext(result -> result.fitFeedsByResponse(19));
    }
}
