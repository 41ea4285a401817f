/*
 * Reports a MediaPlayer's position every 50 ms on the main thread. start swaps in a player and
 * posts the tick, which reposts itself as long as a player is set. stop cancels the pending tick
 * and clears the player.
 */
package com.yy.bimodule.musiccropper.core;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

/**
 * Polls a playing MediaPlayer on the main thread and reports its position in milliseconds.
 */
public class ProgressReporter {

    public interface ProgressListener2 {
        void onProgress(MediaPlayer mp, int progress);
    }

    private static final long INTERVAL_MS = 50;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private ProgressListener2 listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // A tick that runs after stop finds no player and ends the loop without reposting.
            if (player == null) {
                return;
            }
            // Ticks keep running while the player is paused but report only while it plays.
            if (listener != null && player.isPlaying()) {
                listener.onProgress(player, player.getCurrentPosition());
            }
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    public void setProgressListener(ProgressListener2 listener) {
        this.listener = listener;
    }

    public void start(MediaPlayer player) {
        stop();
        this.player = player;
        handler.post(tick);
    }

    public void stop() {
        handler.removeCallbacks(tick);
        player = null;
    }
}
