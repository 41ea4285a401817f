/*
 * Wraps a BaseVideoView for the editor: onCreateView builds the view stack and wires player
 * messages and render start, and the public methods forward playback, audio-track, filter and
 * layout calls to that view. The playing flag, set only through setPlaying, decides whether the
 * progress tick keeps reposting itself on the main-thread handler and which of onStartPlay or
 * onStopPlay the callbacks hear. Most methods use videoView without a null check, so they need
 * onCreateView to have run; stop, loadVideo and setVideoSize tolerate an absent view.
 * onDestroyView drops all posted work and listeners.
 */
package com.yy.bi.videoeditor;

import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.yy.bi.videoeditor.callback.MediaCallback;
import com.yy.bi.videoeditor.util.VideoSize;
import com.zalsaza.api.common.BaseVideoView;
import com.zalsaza.gpuimagefilter.filter.PlayerFilterSessionWrapper;
import com.zalsaza.mediaprocess.MediaFilter;
import com.zalsaza.svplayer.MediaPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor's player: a BaseVideoView under a cover image that stays up until the first frame
 * renders. Player events and a 30 ms progress tick go to the MediaCallbacks; a loop duration
 * restarts playback at that position.
 */
public class BaseVideoPreviewFragment extends VEBaseFragment {
    /**
     * Value of Message.what that onPlayerMessage treats as an error; that message's arg1 and arg2
     * are handed to the error listener unchanged.
     */
    private static final int MSG_PLAY_ERROR = -1;

    /**
     * Main-looper handler: the progress tick and the delayed cover hide both run on the UI thread,
     * and onDestroyView clears both from it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Callbacks in add order; every notification loops over a copy, so a callback may add or
     * remove itself while it is being told.
     */
    private final List<MediaCallback> callbacks = new ArrayList<>();
    private BaseVideoView videoView;
    private ImageView coverView;
    private FrameLayout container;
    private MediaFilter videoFilter;
    private MediaPlayer.OnErrorListener errorListener;
    private String videoPath;
    /**
     * True between setPlaying(true) and setPlaying(false); the tick stops reposting once it reads
     * false.
     */
    private boolean playing;
    private boolean loopPlay;
    /**
     * Position at which loop play jumps back to 0, in the units getCurrentVideoPostion returns; 0
     * or less turns the check off.
     */
    private long loopDuration;

    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            // A tick already queued when playing turned false ends here without reposting.
            if (!playing) {
                return;
            }
            int position = videoView.getCurrentVideoPostion();
            int duration = getDuration();
            for (MediaCallback callback : new ArrayList<>(callbacks)) {
                callback.onProgress(position, duration);
            }
            // E.g. loopDuration 5000 with the tick reading 5010 seeks to 0 on that tick; the check
            // runs only every 30 ms, so playback can pass the mark by up to one tick.
            if (loopPlay && loopDuration > 0 && position >= loopDuration) {
                videoView.seekTo(0);
            }
            // Reposts itself for the next tick; setPlaying removes any queued copy before starting
            // a new chain, so only one chain runs.
            handler.postDelayed(this, 30);
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        container = new FrameLayout(inflater.getContext());
        videoView = new BaseVideoView(inflater.getContext());
        coverView = new ImageView(inflater.getContext());
        coverView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        container.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Added after the video view, the cover sits on top of it until onRenderStart hides it.
        container.addView(coverView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        videoView.setMediaPlayerListener(this::onPlayerMessage);
        videoView.setOnRenderStartListener(player -> onRenderStart());
        return container;
    }

    private void onPlayerMessage(Message msg) {
        if (msg.what == BaseVideoView.MSG_PLAY_PREPARED) {
            for (MediaCallback callback : new ArrayList<>(callbacks)) {
                callback.onPrepared();
            }
        } else if (msg.what == BaseVideoView.MSG_PLAY_COMPLETED) {
            // With loop play the finished video is started again while playing stays true, so
            // callbacks hear no stop; otherwise playback is marked stopped.
            if (loopPlay) {
                videoView.start();
            } else {
                setPlaying(false);
            }
        } else if (msg.what == MSG_PLAY_ERROR && errorListener != null) {
            // The player argument is null: the error listener gets only the two codes.
            errorListener.onError(null, msg.arg1, msg.arg2);
        }
    }

    private void onRenderStart() {
        // INVISIBLE keeps the cover's place in layout; the hide runs 80 ms after render start and
        // is dropped if the view is destroyed first.
        handler.postDelayed(() -> coverView.setVisibility(View.INVISIBLE), 80);
        for (MediaCallback callback : new ArrayList<>(callbacks)) {
            callback.onRenderStart();
        }
    }

    private void setPlaying(boolean playing) {
        this.playing = playing;
        // Removing first keeps a repeated setPlaying(true) from running two tick chains at once.
        handler.removeCallbacks(progressTick);
        for (MediaCallback callback : new ArrayList<>(callbacks)) {
            if (playing) {
                callback.onStartPlay();
            } else {
                callback.onStopPlay();
            }
        }
        if (playing) {
            handler.postDelayed(progressTick, 30);
        }
    }

    /** Shows the picture (or the video's first frame) at path as the cover. */
    public void loadVideo(String path) {
        // Needs the view to exist; a null or empty path leaves the cover as it is.
        if (coverView != null && !TextUtils.isEmpty(path)) {
            coverView.setVisibility(View.VISIBLE);
            Glide.with(coverView).load(path).into(coverView);
        }
    }

    public void setVideoPath(String path) {
        // Kept for refreshPlayer, which loads it again, and setPlaybackPaused, which only resumes
        // once it is set.
        videoPath = path;
        videoView.setVideoPath(path);
    }

    /** Plays from the start. */
    public void start() {
        // Seeking before start makes play begin at 0 rather than at the last position.
        videoView.seekTo(0);
        videoView.start();
        setPlaying(true);
    }

    /** Plays on from the current position. */
    public void resume() {
        videoView.start();
        setPlaying(true);
    }

    public void pause() {
        videoView.pause();
        setPlaying(false);
    }

    public void stop() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
        // Callbacks hear onStopPlay only if playback was marked playing.
        if (playing) {
            setPlaying(false);
        }
    }

    /** Gets the loaded video ready and plays it on. */
    public void prepare() {
        // Same as resume: starts the loaded video and begins the tick.
        resume();
    }

    /** Loads the video again and plays it on from where it was. */
    public void refreshPlayer() {
        // The position is read before the path is set again and is sought back to afterwards.
        int position = videoView.getCurrentVideoPostion();
        if (videoPath != null) {
            videoView.setVideoPath(videoPath);
        }
        videoView.seekTo(position);
        resume();
    }

    public void setPlaybackPaused(boolean paused) {
        // Each branch acts only on a change, so callbacks get no repeated start or stop; resuming
        // also needs a path set by setVideoPath.
        if (paused && playing) {
            pause();
        } else if (!paused && !playing && videoPath != null) {
            resume();
        }
    }

    public void setPreviewMuted(boolean muted) {
        videoView.setVideoVolume(muted ? 0f : 1f);
        videoView.setBackgroundMusicVolume(muted ? 0f : 1f);
        // Spectrum calculation is switched on exactly when the preview is muted, with both volumes
        // at 0.
        videoView.enableAudioFrequencyCalculate(muted);
    }

    /** Reads the current audio spectrum into data. */
    public int readFrame(float[] data, int count) {
        return videoView.audioFrequencyData(data, count);
    }

    public void setErrorListener(MediaPlayer.OnErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setSurfaceVisible(boolean visible) {
        videoView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public BaseVideoView getVideoView() {
        return videoView;
    }

    public int getDuration() {
        return videoView.getDuration();
    }

    public void setLoopPlay(boolean loopPlay) {
        this.loopPlay = loopPlay;
    }

    public void setLoopDuration(long duration) {
        loopDuration = duration;
    }

    public void seekTo(long position) {
        // Narrowed to int, the type BaseVideoView.seekTo takes.
        videoView.seekTo((int) position);
    }

    public boolean isPlaying() {
        return playing;
    }

    public PlayerFilterSessionWrapper getVideoFilterWrapper() {
        return videoView.getPlayerFilterSessionWrapper();
    }

    public void addVideoListener(MediaCallback callback) {
        // Null is ignored; adding the same callback twice makes it hear every event twice.
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    public void removeVideoListener(MediaCallback callback) {
        callbacks.remove(callback);
    }

    public void startRepeatRender() {
        videoView.startRepeatRender();
    }

    public void stopRepeatRender() {
        videoView.stopRepeatRender();
    }

    public int addAudioFileToPlay(String path, long startTs, long endTs, boolean repeat, long roundDuration) {
        return videoView.addAudioFileToPlay(path, startTs, endTs, repeat, roundDuration);
    }

    public int addMagicAudioToPlay(int effectId, String[] audios) {
        return videoView.addMagicAudioToPlay(effectId, audios);
    }

    public void disableMagicAudioCache() {
        videoView.disableMagicAudioCache();
    }

    public void stopPlayAudio(int audioId, int fadeDuration) {
        videoView.stopPlayAudio(audioId, fadeDuration);
    }

    public void removeAudio(int audioId) {
        videoView.removeAudio(audioId);
    }

    /** Removes the track; with removeVideo the video's own sound goes too. */
    public void removeAudio(int audioId, boolean removeVideo) {
        videoView.removeAudio(audioId);
        // Only the video's own volume drops to 0; the background-music volume is left as it is.
        if (removeVideo) {
            videoView.setVideoVolume(0f);
        }
    }

    public void setAudioVolume(int audioId, float volume) {
        videoView.setAudioVolume(audioId, volume);
    }

    public String getAudioFilePath() {
        return videoView.getAudioFilePath();
    }

    public int addEffectAudioToPlay(int musicResId, String[] effectFiles) {
        return videoView.addEffectAudioToPlay(musicResId, effectFiles);
    }

    public int addErasureAudioToPlay(int vocalVolume) {
        return videoView.addErasureAudioToPlay(vocalVolume);
    }

    public boolean haveMicAudio() {
        return videoView.haveMicAudio();
    }

    /** The video's size (its view's layout size) and the container's size. */
    public Pair<VideoSize, VideoSize> getVideoSize() {
        // The video size is the view's layout-param width and height, which are MATCH_PARENT (-1)
        // as set in onCreateView unless changed, not pixels.
        ViewGroup.LayoutParams params = videoView.getLayoutParams();
        return new Pair<>(new VideoSize(params.width, params.height),
                new VideoSize(container.getMeasuredWidth(), container.getHeight()));
    }

    public void setVideoSize(Pair<VideoSize, VideoSize> sizes) {
        // No-op for a null pair or before onCreateView; second sizes the container, first goes to
        // updateVideoLayout as the video's width and height.
        if (sizes == null || container == null) {
            return;
        }
        ViewGroup.LayoutParams params = container.getLayoutParams();
        params.width = sizes.second.getWidth();
        params.height = sizes.second.getHeight();
        container.setLayoutParams(params);
        videoView.updateVideoLayout(1, sizes.first.getWidth(), sizes.first.getHeight());
    }

    public MediaFilter getVideoFilter() {
        return videoFilter;
    }

    public void setVideoFilter(MediaFilter filter) {
        // Kept for getVideoFilter as well as handed to the view.
        videoFilter = filter;
        videoView.setVFilters(filter);
    }

    public RectF getCurrentVideoRect() {
        return videoView.getCurrentVideoRect();
    }

    @Override
    public void onDestroyView() {
        // A null token removes every queued runnable, so neither a tick nor the cover hide runs
        // after the view is gone.
        handler.removeCallbacksAndMessages(null);
        callbacks.clear();
        videoView.stopPlayback();
        // Listeners are cleared so the player cannot call back into this fragment after teardown.
        videoView.setMediaPlayerListener(null);
        videoView.setOnRenderStartListener(null);
        super.onDestroyView();
    }
}
