package com.duowan.minivideo.main.play.statistic;

import com.duowan.minivideo.data.bean.VideoInfoResp;
import com.duowan.minivideo.data.statistic.StatisticReporter;

/**
 * The play screen's reports of what the viewer does with the video: replay, like, a tap on its
 * author and the author's profile opened. Each report says whether the viewer follows the author
 * at that moment (the checker is asked each time).
 */
public class HiidoVideoPlayHelper {
    static final String EVENT_ID = "60601";

    public interface AttentionChecker {
        boolean isAttention(VideoInfoResp resp);
    }

    private final AttentionChecker checker;
    private VideoInfoResp lastVideo;

    public HiidoVideoPlayHelper(AttentionChecker checker) {
        this.checker = checker;
    }

    public void reportReplay() {
        StatisticReporter.report(EVENT_ID, "replay", resid(lastVideo), follows(lastVideo));
    }

    /** from: where the tap was (2 = the single video screen). */
    public void reportClickUser(VideoInfoResp video, int from) {
        lastVideo = video;
        StatisticReporter.report(EVENT_ID, "click_user", resid(video), String.valueOf(from), follows(video));
    }

    public void reportEnterProfile() {
        StatisticReporter.report(EVENT_ID, "enter_profile", resid(lastVideo), follows(lastVideo));
    }

    public void reportLike(VideoInfoResp video, int from, boolean liked) {
        lastVideo = video;
        StatisticReporter.report(EVENT_ID, "like", resid(video), String.valueOf(from), liked ? "1" : "0", follows(video));
    }

    private static String resid(VideoInfoResp video) {
        return video == null ? "" : String.valueOf(video.resid);
    }

    private String follows(VideoInfoResp video) {
        return checker != null && checker.isAttention(video) ? "1" : "0";
    }
}
