/*
 * Response envelope whose getters read through the nested result, so result must be set before any
 * of them is called.
 */
package com.duowan.minivideo.data.bean;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class NewVideosResult {

    public int code;
    public String message;
    public Result result;

    public List<RecommendFeed> getFeeds(){
        return result.feeds;
    }

    /**
     * Also needs result.feeds to be non-null.
     */
    public int getFeedSize() { return result.feeds.size();}

    public boolean getIsEnd() { return result.isEnd; }

    @Keep
    public class Result {
        public List<RecommendFeed> feeds;
        public boolean isEnd = false;
    }
}
