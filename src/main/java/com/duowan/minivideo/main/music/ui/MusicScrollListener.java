package com.duowan.minivideo.main.music.ui;

/**
 * The music wave is dragged: the time (ms) under the wave's start while it moves, and where the
 * music starts (ms) and the wave's scroll position once it rests.
 */
public interface MusicScrollListener {
    void onMusicScrolled(int position);

    void onMusicStartPosition(int musicPosition, int viewPosition);
}
