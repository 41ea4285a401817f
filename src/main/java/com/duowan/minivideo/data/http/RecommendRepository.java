/*
 * Builds recommended-video feed requests and reads their replies. getRecommendContext keeps one
 * shared RecommendAlgorithmParams object and refreshes it with the video, the screen type, the
 * push id and the last stored dispatchId. getRecommendVideos serializes that context inside
 * RecommendVideoParams as the data query and times the call. It reports each outcome to Analytics
 * and hands on a non-null feed result. parseDispatchId pulls the dispatchId out of a raw reply, so
 * a caller can store it with setLatestDispatchId before the next context is built.
 */
package com.duowan.minivideo.data.http;

import android.text.TextUtils;

import com.duowan.basesdk.Singleton;
import com.duowan.basesdk.http.BaseHttpRepository;
import com.duowan.basesdk.http.EnvHost;
import com.duowan.basesdk.util.NetworkUtil;
import com.duowan.baseui.timer.ElapsedTimer;
import com.duowan.minivideo.data.bean.RecommendFeedsResult;
import com.duowan.minivideo.config.HostUrls;
import com.duowan.utils.JsonUtils;
import com.duowan.utils.Analytics;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.DeviceUtils;
import com.yy.mobile.util.log.MLog;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendRepository extends BaseHttpRepository<SodaApi> {

    private static final String TAG = "RecommendRepository";

    /**
     * Created on the first getRecommendContext call and then updated in place, so every caller
     * receives and shares the same object.
     */
    private RecommendAlgorithmParams mRecommendContext;
    //上一个dispatchId，用于生成下一次请求的推荐参数
    private String mLatestDispatchId;

    /**
     * Holds the single repository; instance() hands out the object that newInstance builds through
     * the private constructor.
     */
    private static Singleton<RecommendRepository> sInstance =
            new Singleton<RecommendRepository>() {
                @Override
                protected RecommendRepository newInstance() {
                    return new RecommendRepository();
                }
            };

    private RecommendRepository() {
        // Starts as an empty string rather than null, so the first context built carries "" as its
        // dispatchId.
        mLatestDispatchId = "";
    }

    @Override
    protected Class<SodaApi> getType() {
        return SodaApi.class;
    }

    public static RecommendRepository instance() {
        return sInstance.get();
    }

    /**
     * All three environments resolve to HostUrls.RECOMMEND, so switching environment does not move
     * this repository's base host.
     */
    @Override
    protected EnvHost getEnvHost() {
        return new EnvHost() {
            @Override
            public String devHost() {
                return HostUrls.RECOMMEND;
            }

            @Override
            public String testHost() {
                return HostUrls.RECOMMEND;
            }

            @Override
            public String productHost() {
                return HostUrls.RECOMMEND;
            }
        };
    }

    /**
     * lastGetResids and recommendContext must be non-null, because both are dereferenced before
     * the request is built.
     */
    public Observable<RecommendFeedsResult> getRecommendVideos(final int offset,
                                                               final long uid, List<Long> lastGetResids,
                                                               final String requestId, RecommendAlgorithmParams recommendContext) {
        RecommendVideoParams recommendVideoParams =
                new RecommendVideoParams(offset, uid, lastGetResids.toArray(new Long[lastGetResids.size()]));
        recommendVideoParams.setPushResid(recommendContext.getPushResId());
        // The context becomes a JSON string stored in a string field, so it travels nested and
        // escaped inside the data JSON.
        recommendVideoParams.setRecommendContext(JsonUtils.toJson(recommendContext));
        String data = JsonUtils.toJson(recommendVideoParams);
        MLog.debug(TAG, "getRecommendVideos data=%s", data);
        // A new timer is made for each call and started on subscription, so the elapsed time
        // reported below runs from subscription, not from this method call.
        final ElapsedTimer timer = new ElapsedTimer();
        return api.getRecommendVideos(data, requestId)
                .doOnSubscribe(disposable -> timer.start())
                .doOnNext(resultRoot -> {
                    // A reply without data still counts as a success, reported with zero feeds and
                    // an empty dispatchId.
                    if (resultRoot.data != null) {
                        reportConsumeVideo(true, offset, resultRoot.data.getFeedSize(),
                                timer.elapsed(), requestId, resultRoot.data.getDispatchId());
                    } else {
                        reportConsumeVideo(true, offset, 0, timer.elapsed(), requestId, "");
                    }
                })
                .doOnError(error -> reportConsumeVideo(false, offset, 0, timer.elapsed(), requestId, ""))
                .map(recommendFeedsResultResultRoot -> recommendFeedsResultResultRoot.data != null
                        ? recommendFeedsResultResultRoot.data : new RecommendFeedsResult())
                .doOnNext(result -> result.fitFeedsByResponse(2));
    }

    /**
     * Sends one Analytics event per request outcome. The map holds the success flag, offset, feed
     * count, elapsed time, network state, an empty key6, request id, system country and dispatchId
     * under numbered keys.
     */
    private void reportConsumeVideo(final boolean isSuccess, final int offset, final int feedsSize,
                                    long tp, final String requestId, final String dispatchId) {
        Map<String, String> ext = new HashMap<>();
        ext.put("key1", isSuccess ? "1" : "0");
        ext.put("key2", String.valueOf(offset));
        ext.put("key3", String.valueOf(feedsSize));
        ext.put("key4", String.valueOf(tp));
        ext.put("key5", isNetworkAvailable() ? "1" : "0");
        ext.put("key6", "");
        ext.put("key7", requestId);
        ext.put("key8", DeviceUtils.getSystemCountry());
        ext.put("key24", dispatchId);
        Analytics.INSTANCE.reportEvent("60201", "0013", ext);
    }

    private boolean isNetworkAvailable() {
        return NetworkUtil.isNetworkStrictlyAvailable(BasicConfig.getInstance().getAppContext());
    }

    /**
     * Call setLatestDispatchId first if the previous reply's dispatchId should go into this
     * context. The first call also fills the common params; later calls pass the four given values
     * to updateParams instead.
     */
    public RecommendAlgorithmParams getRecommendContext(long videoResId, int screenType,
                                                        long pushResId) {
        if (mRecommendContext == null) {
            mRecommendContext =
                    new RecommendAlgorithmParams(videoResId, mLatestDispatchId, screenType, pushResId);
            mRecommendContext.fillCommonParams();
        } else {
            mRecommendContext.updateParams(videoResId, mLatestDispatchId, screenType, pushResId);
        }

        return mRecommendContext;
    }

    public RecommendAlgorithmParams getRecommendContext(long videoResId, int screenType) {
        return getRecommendContext(videoResId, screenType, 0);
    }

    /**
     * Returns "" for null or empty input, non-object JSON, a missing or JSON-null dispatchId, and
     * malformed JSON. For example {"dispatchId":"abc"} yields abc, while {"dispatchId":null}
     * yields "".
     */
    public String parseDispatchId(String response) {
        if (TextUtils.isEmpty(response)) {
            return "";
        }

        try {
            JsonParser jsonParser = new JsonParser();
            JsonElement jsonElement = jsonParser.parse(response);
            if (jsonElement.isJsonObject()) {
                JsonObject rootObject = jsonElement.getAsJsonObject();
                if (rootObject.has("dispatchId") && !rootObject.get("dispatchId").isJsonNull()) {
                    return rootObject.get("dispatchId").getAsString();
                }
            }
        } catch (JsonSyntaxException e) {
            MLog.error(TAG, "parseDispatchId error=" + e.getStackTrace());
        }

        return "";
    }

    public void setLatestDispatchId(String latestDispatchId) {
        mLatestDispatchId = latestDispatchId;
    }

    public String getLatestDispatchId() {
        return mLatestDispatchId;
    }
}
