package com.duowan.minivideo.main.play;

import com.duowan.minivideo.main.play.stats.PlayStatsRecorder;

/**
 * The feed page that plays the videos of a {@link com.duowan.minivideo.main.feeds.FeedsAdapter}: its
 * rows report ad clicks into the page's play record and ask the page to play the current video again.
 */
public interface FeedPlayController {
    PlayStatsRecorder getPlayStatHelper();

    void onPlayRequest();
}
