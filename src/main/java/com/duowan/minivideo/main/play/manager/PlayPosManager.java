package com.duowan.minivideo.main.play.manager;

/**
 * The feed position of the video that was playing when a play screen was left, so the feed can
 * scroll back to it; 0 means none.
 */
public final class PlayPosManager {
    public static int pos;

    private PlayPosManager() {
    }

    public static void reset() {
        pos = 0;
    }
}
