/*
 * Holds the mutable static endpoint URLs for video recommendation, expressions and music
 * collection. initEnv swaps them all between the test and product sets. The fields start with the
 * product values, so nothing changes until initEnv or a use*Env method runs. Any Env other than
 * Dev or Product leaves the current set unchanged. Readers get whichever set was applied last.
 */
package com.bi.minivideo.h;

import com.bi.baseapi.uriprovider.Env;
import com.yy.mobile.util.log.MLog;

public class UriProvider {

    // 推荐视频
    public static String videoRecommenderUrl = "https://recommender.example/v2/videorecommender";
    /**
     * This is a format template whose %s takes the version when it is filled with String.format.
     */
    public static String expressionUrl = "http://expression.example/expression/common?channel=YOUR_CHANNEL_ID&os=2&version=%s";

    // music
    public static String isCollectedUrl = "http://topic.example/1.0/music/isCollected";
    public static String collectMusicUrl = "http://topic.example/1.0/music/collectMusic";
    public static String batchCollectMusicUrl = "http://topic.example/1.0/music/batchCollectMusic";
    public static String cancelCollectMusicUrl = "http://topic.example/1.0/music/cancelCollectMusic";
    public static String getCollectMusicListUrl = "http://topic.example/1.0/music/getCollectMusicList";

    public static void initEnv(Env env) {
        MLog.info("UriProvider", "init Env=" + env);
        // Only Dev and Product are matched; any other value just gets logged.
        if (env == Env.Dev) {
            useTestEnv();
        } else if (env == Env.Product) {
            useProductEnv();
        }
    }

    /**
     * Moves the expression and music endpoints to the test hosts; the recommender URL is the same
     * in both sets.
     */
    public static void useTestEnv() {
        videoRecommenderUrl = "https://recommender.example/v2/videorecommender";
        expressionUrl = "http://expression-test.example/expression/common?channel=YOUR_TEST_CHANNEL_ID&os=2&version=%s";

        // music
        isCollectedUrl = "http://topic-test.example/1.0/music/isCollected";
        collectMusicUrl = "http://topic-test.example/1.0/music/collectMusic";
        batchCollectMusicUrl = "http://topic-test.example/1.0/music/batchCollectMusic";
        cancelCollectMusicUrl = "http://topic-test.example/1.0/music/cancelCollectMusic";
        getCollectMusicListUrl = "http://topic-test.example/1.0/music/getCollectMusicList";
    }

    /**
     * Restores exactly the values the fields start with.
     */
    public static void useProductEnv() {
        videoRecommenderUrl = "https://recommender.example/v2/videorecommender";
        expressionUrl = "http://expression.example/expression/common?channel=YOUR_CHANNEL_ID&os=2&version=%s";

        // music
        isCollectedUrl = "http://topic.example/1.0/music/isCollected";
        collectMusicUrl = "http://topic.example/1.0/music/collectMusic";
        batchCollectMusicUrl = "http://topic.example/1.0/music/batchCollectMusic";
        cancelCollectMusicUrl = "http://topic.example/1.0/music/cancelCollectMusic";
        getCollectMusicListUrl = "http://topic.example/1.0/music/getCollectMusicList";
    }
}
