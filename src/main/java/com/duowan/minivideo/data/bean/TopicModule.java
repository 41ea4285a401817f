/*
 * Holds the data for one topic page: the topic, rank info, a list of works and a list of banners,
 * each of which may be null, with plain getters and setters. Gson reads the topic from the JSON
 * key "topicView", while the other fields use their own names under default naming.
 */
package com.duowan.minivideo.data.bean;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.yy.mobile.util.DontProguardClass;

import java.util.List;

@DontProguardClass
public class TopicModule {

    @SerializedName("topicView")
    @Nullable
    public Topic topicInfo;

    @Nullable
    public RankInfo rankInfo;

    @Nullable
    public List<Video> works;

    @Nullable
    public List<BannerInfo> banner;

    /**
     * The getters return the stored field as is, so callers must handle null. The setters accept
     * null as well.
     */
    @Nullable
    public Topic getTopicInfo() {
        return topicInfo;
    }

    public void setTopicInfo(@Nullable Topic topicInfo) {
        this.topicInfo = topicInfo;
    }

    @Nullable
    public RankInfo getRankInfo() {
        return rankInfo;
    }

    public void setRankInfo(@Nullable RankInfo rankInfo) {
        this.rankInfo = rankInfo;
    }

    @Nullable
    public List<Video> getWorks() {
        return works;
    }

    public void setWorks(@Nullable List<Video> works) {
        this.works = works;
    }

    @Nullable
    public List<BannerInfo> getBanner() {
        return banner;
    }

    public void setBanner(@Nullable List<BannerInfo> banner) {
        this.banner = banner;
    }
}
