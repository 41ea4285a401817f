package com.duowan.minivideo.main.music.ui;

/** Hears what the user does with a track in the music clip panel. */
public interface BackPressListener {
    /** The panel was closed without a choice; duration is the track's length in seconds. */
    void onMusicItemChanged(MusicStoreInfoData musicInfo, int duration);

    /** The track was chosen, to be used from startTime (ms) for duration; from tells where it was chosen. */
    void onMusicSelected(MusicStoreInfoData musicInfo, int startTime, int duration, int from);
}
