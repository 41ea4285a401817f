/*
 * Playback statistics for one video, keyed by resid: total and recommend-page play times and
 * counts, oncePlayTime, and a string modify time. ObjectBox stores it through VideoPlayStatus_ and
 * VideoPlayStatusCursor, and its id is inherited from BaseEntity.
 */
package com.duowan.minivideo.opt;

import com.bi.minivideo.opt.BaseEntity;
import com.yy.mobile.util.TimeUtils;

import io.objectbox.annotation.Entity;

import java.io.Serializable;

@Entity
public class VideoPlayStatus extends BaseEntity implements Serializable {
    public long resid; //视频ID
    public String modifyTime; //最新修改时间
    public long totalPlayTime; //总的播放时长
    public long recommendPlayTime; //推荐页面上的播放时长
    public long totalPlayCount;
    public long recommendPlayCount;
    public long oncePlayTime;

    /**
     * Restarts the stats: modifyTime gets TimeUtils.getBeijingTime(), both times go to 0 and both
     * counts to 1, while resid and oncePlayTime are kept.
     */
    public void resetData() {
        modifyTime = TimeUtils.getBeijingTime();
        totalPlayTime = 0;
        recommendPlayTime = 0;
        totalPlayCount = 1;
        recommendPlayCount = 1;
    }

    @Override
    public String toString() {
        return "VideoPlayStatus{" +
                "resid=" + resid +
                ", modifyTime='" + modifyTime + '\'' +
                ", totalPlayTime=" + totalPlayTime +
                ", recommendPlayTime=" + recommendPlayTime +
                ", totalPlayCount=" + totalPlayCount +
                ", recommendPlayCount=" + recommendPlayCount +
                '}';
    }
}
