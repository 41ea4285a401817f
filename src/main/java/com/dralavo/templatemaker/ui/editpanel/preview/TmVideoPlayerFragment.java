/*
 * Hosts a video view inside a fragment, forwards its player events and render start to registered
 * MediaCallbacks, and keeps its own playing flag that drives those callbacks. A Runnable on the
 * main-thread handler reports position and duration every REFRESH_DELAY ms while that flag is set.
 * onViewCreated must find the video view before onActivityCreated, setVideoPath or the other
 * setters that touch it directly are used. onPause remembers whether playback was running, and
 * onResume restarts it.
 */
package com.dralavo.templatemaker.ui.editpanel.preview;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ai.fly.biz.base.BaseFragment2;
import com.dralavo.templatemaker.R;
import com.zalsaza.api.common.BaseVideoView;
import com.zalsaza.gpuimagefilter.filter.PlayerFilterSessionWrapper;
import com.zalsaza.mediaprocess.r;
import com.zalsaza.svplayer.MediaPlayer;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class TmVideoPlayerFragment extends BaseFragment2 {

    private static final String TAG = "BaseVideoPreview";

    /**
     * Milliseconds between progress ticks, so about 33 reports a second while playing.
     */
    private static final int REFRESH_DELAY = 30;

    private long loopEndTime = -1;
    private boolean skipResume = false;

    public interface MediaCallback {
        void onPrepared();

        void onRenderStart();

        void onProgress(long curr, long total);

        void faceMeshAvatarLoaded();

        void onStartPlay();

        void onStopPlay();
    }

    private AtomicBoolean playing = new AtomicBoolean(false);
    private BaseVideoView videoView;
    private FrameLayout rootView;

    private String videoPath = "";

    private r videoFilters;

    /**
     * Order of registration is the order of notification; the first add starts the progress ticker
     * and removing the last one cancels it.
     */
    private List<MediaCallback> callbacks = new LinkedList<>();

    private boolean rotateEnabled = true;
    private boolean loop;

    private boolean ready = false;
    /**
     * Set only when onPause interrupts running playback, and consumed by the next onResume.
     */
    private boolean resumePending;
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Reposts itself while the playing flag is set and simply stops once it is cleared, so it must
     * be restarted through startProgressTicker after playback starts again.
     */
    private Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (!isPlaying()) {
                Log.i(TAG, "onProgress but not playing");
                return;
            }
            int current = videoView.getCurrentVideoPostion();
            int total = videoView.getDuration();
            for (MediaCallback callback : callbacks) {
                callback.onProgress(current, total);
            }
            // Wraps early only when a positive end time is set; e.g. loopEndTime 3000 and current
            // 3010 pause, seek to 0 and restart the view.
            if (loop && loopEndTime > 0 && current >= loopEndTime) {
                videoView.pause();
                videoView.seekTo(0);
                videoView.start();
            }
            handler.postDelayed(this, REFRESH_DELAY);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tm_video_player;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout's root must be a FrameLayout or this cast throws ClassCastException.
        rootView = (FrameLayout) view;
        videoView = view.findViewById(R.id.preview_video);
        if (rotateEnabled) {
            videoView.a(rotateEnabled);
            videoView.setRotateDirection(true);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so videoView exists; these defaults turn rotation off and
        // looping on regardless of earlier setter calls.
        setLayoutMode(1);
        setAvSyncBehavior(1);
        setRotateEnabled(false);
        setLoopPlay(true);
        videoView.setBackGroundColor(1044480);
        videoView.setFaceMeshAvatarCallBack(TmVideoPlayerFragment.this::notifyFaceMeshAvatarLoaded);
    }

    private void notifyFaceMeshAvatarLoaded() {
        for (MediaCallback callback : callbacks) {
            callback.faceMeshAvatarLoaded();
        }
    }

    public void setLayoutMode(int mode) {
        videoView.setLayoutMode(mode);
    }

    /**
     * An empty path is ignored and the previous path stays in effect.
     */
    public void setVideoPath(String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            Log.e(TAG, "setVideoPath videoPath is empty");
            return;
        }

        // Looks for a model folder beside the video, e.g. /a/b/clip.mp4 gives /a/b/model/of_face,
        // and passes it to the view only if it exists.
        File facemesh = new File(new File(videoPath).getParent() + File.separator + "model" + File.separator + "of_face");
        if (facemesh.exists()) {
            videoView.setOFModelPath(facemesh.getPath());
        }
        videoView.setVideoPath(videoPath);

        this.videoPath = videoPath;
        // Listeners are attached on each call, replacing the ones from an earlier path.
        videoView.setMediaPlayerListener(msg -> onPlayerMessage(msg));
        videoView.setOnRenderStartListener(player -> dispatchRenderStart(player));
    }

    /**
     * Only the prepared, completed and error codes change state or notify callbacks; the others
     * are just logged.
     */
    private void onPlayerMessage(Message msg) {
        switch (msg.what) {
            case 1:
                Log.i(TAG, "MediaPlayerListener.MSG_PLAY_BUFFERING_START");
                break;
            case 5:
                Log.i(TAG, "MediaPlayerListener.MSG_PLAY_BUFFERING_UPDATE");
                break;
            case 2:
                Log.i(TAG, "MediaPlayerListener.MSG_PLAY_BUFFERING_END");
                break;
            case 3:
                Log.i(TAG, "MediaPlayerListener.MSG_PLAY_PREPARED");
                for (MediaCallback callback : callbacks) {
                    callback.onPrepared();
                }
                break;
            case 4:
                Log.i(TAG, "MediaPlayerListener.MSG_PLAY_COMPLETED");
                // Removing before reposting keeps a single pending tick even if the ticker is
                // still running.
                startProgressTicker();//播放完毕不要停
                // Completion matters only while the fragment considers itself playing: looping
                // restarts the view, otherwise listeners get onStopPlay.
                if (playing.get()) {
                    if (loop) {
                        videoView.start();
                    } else {
                        setPlaying(false);
                    }
                }
                break;
            case 7:
                Log.i(TAG, "MediaPlayerListener.MSG_PLAY_PLAYING");
                break;
            case -1:
                Log.i(TAG, "MediaPlayerListener.MSG_PLAY_ERROR");
                // Clearing the flag at once stops the ticker at its next run; the callbacks are
                // then notified through the main-thread handler.
                if (playing.get()) {
                    playing.set(false);
                }
                handler.post(() -> handlePlayError());
                break;
            case 6:
                Log.i(TAG, "MediaPlayerListener.MSG_PLAY_SEEK_COMPLETED");
                break;
            default:
                break;
        }
    }

    private void handlePlayError() {
        setPlaying(false);
    }

    private void dispatchRenderStart(final MediaPlayer mediaPlayer) {
        Log.i(TAG, "onRenderStart");
        for (MediaCallback callback : callbacks) {
            callback.onRenderStart();
        }
    }

    public String getVideoPath() {
        return videoPath;
    }


    /**
     * The flag is set before notifying so callbacks and the ticker see the new state; stopping
     * does not cancel the ticker, which ends itself on its next run.
     */
    private void setPlaying(boolean playing) {
        this.playing.set(playing);
        if (playing) {
            for (MediaCallback callback : callbacks) {
                callback.onStartPlay();
            }
            //外界可能控制暂停恢复，这里依然运转
            startProgressTicker();
        } else {
            for (MediaCallback callback : callbacks) {
                callback.onStopPlay();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
        if (resumePending) {
            forceResume();
            resumePending = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
        // Only running playback is marked for resume, so a player the user paused stays paused
        // when the fragment returns.
        if (isPlaying()) {
            //保留播放状态不变
            resumePending = true;
            pausePlayback();
        }
        // Drops pending ticks and any queued error handling while the fragment is paused.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
        if (progressTask != null) {
            handler.removeCallbacks(progressTask);
        }
        // Detaching the listeners keeps player messages from reaching this fragment after it is
        // destroyed.
        if (videoView != null) {
            videoView.stopPlayback();
            videoView.setOnRenderStartListener(null);
            videoView.setMediaPlayerListener(null);
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Restarts from the beginning, unlike forceResume, which continues from the current position.
     */
    public void forceStart() {
        Log.i(TAG, "forceStart");
        videoView.seekTo(0);
        videoView.start();
        setPlaying(true);
    }

    /**
     * When skipResume is set, one resume is skipped and the flag cleared; exceptions from starting
     * the view are logged and swallowed.
     */
    public void forceResume() {
        Log.i(TAG, "forceResume");
        try{
            if(!skipResume){
                videoView.start();
                setPlaying(true);
            }
            skipResume = false;
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void pausePlayback() {
        Log.i(TAG, "pause");
        videoView.pause();
        setPlaying(false);
    }

    public BaseVideoView getVideoView() {
        return videoView;
    }

    public int getCurrentPosition() {
        return videoView.getCurrentVideoPostion();
    }

    public int getDuration() {
        Log.i(TAG, "getDuration");
        return videoView.getDuration();
    }

    /**
     * May be called before the view exists; the value is kept and applied in onViewCreated.
     */
    public void setRotateEnabled(boolean enabled) {
        Log.i(TAG, "setRotateEnabled:" + enabled);
        rotateEnabled = enabled;
        if (videoView != null) {
            this.videoView.a(rotateEnabled);
        }
    }

    /**
     * Read by the completion handler and by the progress ticker.
     */
    public void setLoopPlay(boolean loop) {
        Log.i(TAG, "setLoopPlay loop:" + loop);
        this.loop = loop;
    }

    public void setAvSyncBehavior(int behavior) {
        Log.i(TAG, "setAVSyncBehavior");
        videoView.setAVSyncBehavior(behavior);
    }

    public void seekTo(long time) {
        Log.i(TAG, "seekTo time:" + time);
        // The cast narrows the long to int.
        videoView.seekTo((int) time);
    }

    public boolean isPlaying() {
        return playing.get();
    }

    public PlayerFilterSessionWrapper getPlayerFilterSession() {
        return videoView.getPlayerFilterSessionWrapper();
    }

    public void renderLastFrame() {
        videoView.renderLastFrame();
    }

    /**
     * Null is ignored; the same callback added twice is notified twice and needs two removals.
     */
    public void addCallback(MediaCallback callback) {
        if (callback == null) {
            return;
        }
        boolean first = callbacks.isEmpty();
        callbacks.add(callback);
        if (first) {
            startProgressTicker();
        }
    }

    public void removeCallback(MediaCallback callback) {
        callbacks.remove(callback);
        if (callbacks.isEmpty()) {
            handler.removeCallbacks(progressTask);
        }
    }


    private void startProgressTicker() {
        handler.removeCallbacks(progressTask);
        handler.postDelayed(progressTask, REFRESH_DELAY);
    }

    public void setVideoFilters(r vfilters) {
        videoView.setVFilters(vfilters);
        this.videoFilters = vfilters;
    }

    public void setVolumes(float videoVolume, float bgMusicVolume) {
        videoView.setVideoVolume(videoVolume);
        videoView.setBackgroundMusicVolume(bgMusicVolume);
    }

    public void setAudioFrequencyEnabled(boolean e) {
        if(videoView != null) {
            videoView.enableAudioFrequencyCalculate(e);
        }
    }

    /**
     * Integer.MIN_VALUE marks that no view was available.
     */
    public int getAudioFrequencyData(float[] data, int type) {
        if(videoView != null) {
            return videoView.audioFrequencyData(data, type);
        } else {
            return Integer.MIN_VALUE;
        }
    }
}
