/*
 * Wraps one MediaPlayer and a ProgressReporter, reporting to the listener by file path.
 * setDataSource releases any earlier player and prepares a new one synchronously, setting the
 * prepared flag that play, pause and seekTo check before touching the player. play and pause start
 * or stop progress polling. Completion stops polling and reports onPlayCompleted. release stops
 * polling, reports onPlayStopped only for a prepared player, and frees it.
 */
package com.yy.bimodule.musiccropper.player;

import android.content.Context;
import android.media.MediaPlayer;

import com.yy.bimodule.musiccropper.core.ProgressReporter;

/**
 * Plays one audio file for the cropper's preview. The listener's type is the file's path.
 */
public class AudioPlayer {

    public interface PlayerListener {
        void onStateChanged(String type, boolean state);

        void onPlayStarted(String type);

        void onPlayPaused(String type);

        void onPlayCompleted(String type);

        void onPlayStopped(String type);

        void onPlayerError(String type);
    }

    private final Context context;
    private final ProgressReporter reporter = new ProgressReporter();
    private MediaPlayer player;
    private PlayerListener listener;
    private String path;
    private boolean prepared;

    public AudioPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setPlayerListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void setProgressListener(ProgressReporter.ProgressListener2 listener) {
        reporter.setProgressListener(listener);
    }

    /**
     * Prepares the file synchronously; a file the player can't open reports onPlayerError.
     */
    public void setDataSource(String path) {
        // Releasing first means a previously prepared file reports onPlayStopped before the new
        // one loads.
        release();
        this.path = path;
        player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                reporter.stop();
                if (listener != null) {
                    listener.onPlayCompleted(AudioPlayer.this.path);
                }
            }
        });
        try {
            player.setDataSource(path);
            player.prepare();
            prepared = true;
        } catch (Exception e) {
            prepared = false;
            if (listener != null) {
                listener.onPlayerError(path);
            }
        }
    }

    public void play() {
        if (!prepared) {
            return;
        }
        player.start();
        reporter.start(player);
        if (listener != null) {
            listener.onPlayStarted(path);
            listener.onStateChanged(path, true);
        }
    }

    public void pause() {
        // Pausing when nothing plays returns silently, so onStateChanged(false) follows only a
        // real pause.
        if (!prepared || !player.isPlaying()) {
            return;
        }
        player.pause();
        reporter.stop();
        if (listener != null) {
            listener.onPlayPaused(path);
            listener.onStateChanged(path, false);
        }
    }

    public void seekTo(int positionMs) {
        if (prepared) {
            player.seekTo(positionMs);
        }
    }

    public void release() {
        reporter.stop();
        if (player != null) {
            // The prepared check keeps an unprepared player from reporting a stop it never began.
            if (prepared && listener != null) {
                listener.onPlayStopped(path);
            }
            player.release();
            player = null;
        }
        // Reset even when no player exists, so a later play stays a no-op until setDataSource
        // succeeds.
        prepared = false;
    }
}
