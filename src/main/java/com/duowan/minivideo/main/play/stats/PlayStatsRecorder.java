package com.duowan.minivideo.main.play.stats;

import com.duowan.minivideo.data.bean.RecommendFeed;
import com.duowan.minivideo.data.bean.VideoInfoResp;
import com.duowan.minivideo.data.statistic.StatisticsReport;
import com.yy.hiidostatis.defs.obj.Property;

/**
 * The play record of a feed page: for the video on screen, when it started, how long it played,
 * how often it looped, paused, was replayed or sought, and whether its author is followed. A record
 * is closed (and reported as a play) when the next video starts, the feed refreshes or the page finishes.
 */
public class PlayStatsRecorder {
    /** Tells whether the author of a video is followed. */
    public interface FocusChecker {
        boolean isFocused(VideoInfoResp videoInfo);
    }

    /** Time marks of the current record, written by the page. */
    public final StringBuilder timeLog = new StringBuilder();

    private final FocusChecker focusChecker;
    private VideoInfoResp video;
    private int position;
    private int duration;
    private long playStart;
    private long playedMs;
    private int loopCount;
    private int pauseCount;
    private int replayCount;
    private int seekCount;
    private int refreshCount;
    private boolean enabled = true;

    public PlayStatsRecorder(FocusChecker focusChecker) {
        this.focusChecker = focusChecker;
    }

    /** Closes the record of the last video and opens one for video at position. */
    public void record(VideoInfoResp video, int position, int duration) {
        finish();
        this.video = video;
        this.position = position;
        this.duration = duration;
        playStart = System.currentTimeMillis();
    }

    public void onPlayStart() {
        if (playStart == 0) {
            playStart = System.currentTimeMillis();
        }
    }

    public void onPlayPause() {
        pauseCount++;
        stopClock();
    }

    public void onReplay() {
        replayCount++;
        onPlayStart();
    }

    public void onSeek(long time) {
        seekCount++;
    }

    /** One loop of the video ended. */
    public void onLoop() {
        loopCount++;
    }

    /** The feed was reloaded; the record of the video on screen ends. */
    public void onRefresh() {
        refreshCount++;
        finish();
    }

    public void onPullRefresh() {
        onRefresh();
    }

    /** Off: closed records are dropped instead of reported. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** An ad feed's banner or mask was shown (show) or clicked (click), with the video's play time. */
    public void reportAd(RecommendFeed feed, String click, String show) {
        if (!enabled || feed == null || feed.advertise == null) {
            return;
        }
        Property property = new Property();
        property.putString("key1", feed.videoInfo == null ? "" : String.valueOf(feed.videoInfo.resid));
        property.putString("key12", String.valueOf(feed.advertise.advertid));
        property.putString("key13", click);
        property.putString("key14", show);
        StatisticsReport.PlayReporter.report(property);
    }

    public int getLoopCount() {
        return loopCount;
    }

    private void stopClock() {
        if (playStart != 0) {
            playedMs += System.currentTimeMillis() - playStart;
            playStart = 0;
        }
    }

    /** Closes the current record. */
    public void finish() {
        if (video == null) {
            return;
        }
        stopClock();
        Property property = new Property();
        property.putString("key1", String.valueOf(video.resid));
        property.putString("key2", String.valueOf(position));
        property.putString("key3", String.valueOf(duration));
        property.putString("key4", String.valueOf(playedMs));
        property.putString("key5", String.valueOf(loopCount));
        property.putString("key6", String.valueOf(pauseCount));
        property.putString("key7", String.valueOf(replayCount));
        property.putString("key8", String.valueOf(seekCount));
        property.putString("key9", String.valueOf(refreshCount));
        property.putString("key10", focusChecker != null && focusChecker.isFocused(video) ? "1" : "0");
        property.putString("key11", timeLog.toString());
        if (enabled) {
            StatisticsReport.PlayReporter.report(property);
        }
        video = null;
        playedMs = 0;
        loopCount = 0;
        pauseCount = 0;
        replayCount = 0;
        seekCount = 0;
    }
}
