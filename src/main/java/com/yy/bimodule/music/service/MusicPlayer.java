/*
 * Wraps a MediaPlayer for previews, making a new one for each load and releasing the old one. The
 * prepared flag gates play, pause and isPlaying, because the MediaPlayer may be used only after
 * preparation. Preparation finishes asynchronously and then starts playback itself. Each listener
 * call reports its step with the url it belongs to.
 */
package com.yy.bimodule.music.service;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;

/**
 * One MediaPlayer for the chooser's previews. load(url) prepares the url (a file or http)
 * asynchronously and starts it; the listener hears each step with the url.
 */
class MusicPlayer {

    interface PlayerListener {
        void onStart(String url);

        void onPrepared(String url);

        void onComplete(String url);

        void onFinish(String url, boolean success);

        void onPause(String url);

        void onError(String url);
    }

    private final Context context;
    private MediaPlayer player;
    private PlayerListener listener;
    /**
     * Applied to the player in load, so a change affects the next load, not the current one.
     */
    private boolean looping;
    private boolean prepared;
    private String currentUrl;

    MusicPlayer(Context context) {
        this.context = context;
    }

    void setLooping(boolean looping) {
        this.looping = looping;
    }

    void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    boolean isPrepared() {
        return prepared;
    }

    boolean isPlaying() {
        // prepared is false whenever player is null, so this check also keeps player.isPlaying
        // from running on a released player.
        return prepared && player.isPlaying();
    }

    String getCurrentUrl() {
        return currentUrl;
    }

    void load(final String url) {
        // Stopping first releases the previous player, so this instance holds at most one
        // MediaPlayer.
        stop();
        currentUrl = url;
        prepared = false;
        player = new MediaPlayer();
        player.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build());
        player.setLooping(looping);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (listener != null) {
                    listener.onPrepared(url);
                }
                // Playback starts as soon as preparation ends, so calling load alone is enough to
                // hear the track.
                play();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (listener != null) {
                    listener.onComplete(url);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                prepared = false;
                if (listener != null) {
                    listener.onError(url);
                    listener.onFinish(url, false);
                }
                // Returning true marks the error as handled, so MediaPlayer doesn't go on to call
                // the completion listener.
                return true;
            }
        });
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(url);
                listener.onFinish(url, false);
            }
        }
    }

    void play() {
        if (!prepared) {
            return;
        }
        player.start();
        if (listener != null) {
            listener.onStart(currentUrl);
        }
    }

    void pause() {
        if (!prepared || !player.isPlaying()) {
            return;
        }
        player.pause();
        if (listener != null) {
            listener.onPause(currentUrl);
        }
    }

    void stop() {
        if (player != null) {
            if (prepared) {
                player.stop();
            }
            player.release();
            player = null;
        }
        prepared = false;
    }

    void release() {
        stop();
        // Unlike stop, release also forgets the url, so getCurrentUrl returns null afterwards.
        currentUrl = null;
    }
}
