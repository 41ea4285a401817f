package com.duowan.minivideo.main.camera.record.setting;

import android.media.MediaPlayer;

import com.yy.mobile.util.log.MLog;

/**
 * Plays the record screen's music track from a position, for the countdown panel's preview of
 * where the recording will pause. The track is prepared when the player is made.
 */
public class MusicPlayer {
    private static final String TAG = "MusicPlayer";
    private MediaPlayer player;
    private String playingUrl = "";

    public MusicPlayer(String url) {
        if (url == null || url.isEmpty()) {
            return;
        }
        try {
            player = new MediaPlayer();
            player.setDataSource(url);
            player.prepare();
            playingUrl = url;
        } catch (Exception e) {
            MLog.error(TAG, "can not play " + url, e);
            release();
        }
    }

    /** The track being played, empty when there is none. */
    public String getPlayingUrl() {
        return playingUrl;
    }

    public MusicPlayer seekTo(int timeInMs) {
        if (player != null && timeInMs >= 0) {
            player.seekTo(timeInMs);
        }
        return this;
    }

    public void setPlaying(boolean playing) {
        if (player == null) {
            return;
        }
        if (playing) {
            player.start();
        } else if (player.isPlaying()) {
            player.pause();
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        playingUrl = "";
    }
}
