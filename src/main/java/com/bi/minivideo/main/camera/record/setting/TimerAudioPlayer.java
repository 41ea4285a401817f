/*
 * Wraps a MediaPlayer with seek, play/pause and release calls; each of them does nothing while no
 * player is held. seekPosition returns this, so calls can be chained. release stops and frees the
 * player, drops the prepared listener and clears the path.
 */
package com.bi.minivideo.main.camera.record.setting;

import android.media.MediaPlayer;

import com.yy.mobile.util.log.MLog;

public class TimerAudioPlayer {

    private MediaPlayer player;
    private String currentPath;
    private MediaPlayer.OnPreparedListener preparedListener;
    private TimerAudioPlayer() {

    }

    /**
     * Negative positions are ignored, and any exception from seekTo is logged and swallowed.
     */
    public TimerAudioPlayer seekPosition(int timeInMs) {
        try {
            if (player != null && timeInMs >= 0) {
                player.seekTo(timeInMs);
            }
        } catch (Throwable ex) {
            MLog.error("TimerAudioPlayerHelper", "getDuration exception = " + ex);
        }
        return this;
    }

    public void setPlaying(boolean playing) {
        if (player != null) {
            // start is called in any state, while pause runs only when isPlaying reports true.
            if (playing) {
                player.start();
            } else if (player.isPlaying()) {
                player.pause();
            }
        }
    }

    public String getPath() {
        return currentPath;
    }

    public void release() {
        if (player != null) {
            // The player is stopped before it is released, and the reference is nulled so the
            // other methods become no-ops.
            player.stop();
            player.release();
            player = null;
        }
        if (preparedListener != null) {
            preparedListener = null;
        }
        currentPath = "";
    }
}
