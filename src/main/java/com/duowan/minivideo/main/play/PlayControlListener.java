package com.duowan.minivideo.main.play;

import com.duowan.minivideo.main.play.stats.PlayStatsRecorder;

/** The feed page as its video holders see it. */
public interface PlayControlListener {
    void showLoading();

    PlayStatsRecorder getPlayStatistics();

    /** A holder asks for its video to be played. */
    void onPlayRequested();
}
