package com.duowan.minivideo.main.play.player;

import android.app.Activity;
import android.view.View;

import com.duowan.minivideo.data.bean.VideoInfoResp;
import com.yy.transvod.yyplayer.CacheManagerWrapper;

/**
 * The one player of a feed page: the render that plays the selected video in its holder's view,
 * and a secondary render that takes the next video and preloads it. It keeps the play state and
 * tells the page's {@link PlayerCallback} when a video loads, starts, shows its first frame, ends,
 * fails or the player is released.
 */
public class PlayerController implements VideoPlayerListener {
    private Activity activity;
    private PlayerCallback callback;
    private VideoPlayer render;
    private VideoPlayer secondaryRender;
    private boolean released;
    private boolean firstFrameShown;
    private boolean loadEnabled = true;
    private long startTime;

    public void attach(Activity activity, PlayerCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /** Makes the two renders for the attached activity. */
    public void init() {
        render = new VideoPlayer(activity);
        render.setPlayListener(this);
        secondaryRender = new VideoPlayer(activity);
        released = false;
    }

    public void setCallback(PlayerCallback callback) {
        this.callback = callback;
    }

    public VideoPlayer getRender() {
        return render;
    }

    public VideoPlayer getSecondaryRender() {
        return secondaryRender;
    }

    /** Whether the render holds a video (playing, paused or stopped). */
    public boolean isPrepared() {
        return render != null && render.getUrl() != null;
    }

    /** Lets go of the render's video, so the next one starts from scratch. */
    public void detach(Activity activity) {
        if (render != null) {
            render.reset();
        }
    }

    /** Whether release() let go of the renders (another play screen took over). */
    public boolean isReleased() {
        return released;
    }

    /** Makes new renders for activity after a release. */
    public void reattach(Activity activity) {
        this.activity = activity;
        init();
    }

    public void reset() {
        firstFrameShown = false;
        loadEnabled = true;
        if (render != null) {
            render.reset();
        }
    }

    public void setRenderView(View view) {
        if (render != null) {
            render.setView(view);
        }
    }

    public void clearRender() {
        if (render != null) {
            render.clearRender();
        }
    }

    public void playVideo(VideoInfoResp video) {
        if (render == null) {
            return;
        }
        firstFrameShown = false;
        startTime = System.currentTimeMillis();
        if (callback != null) {
            callback.onStartPlay(video);
        }
        render.play(video);
    }

    public void replay() {
        if (render != null && render.getVideo() != null) {
            playVideo(render.getVideo());
        }
    }

    /** The url the render plays. */
    public String getPlayUrl() {
        return render == null ? null : render.getUrl();
    }

    /** Gives the next video to the secondary render, which fetches it into the cache. */
    public void preload(VideoInfoResp video) {
        if (secondaryRender != null && video != null) {
            secondaryRender.preload(video);
        }
    }

    /** Whether the video resId was preloaded and its file is in the cache. */
    public boolean loadResource(long resId) {
        return secondaryRender != null && secondaryRender.getVideo() != null
                && secondaryRender.getVideo().resid == resId
                && CacheManagerWrapper.getCacheFileByURL(activity, secondaryRender.getUrl()) != null;
    }

    /** Whether the render may go on loading its stream (off while the next video preloads). */
    public void setLoadEnabled(boolean enabled) {
        loadEnabled = enabled;
    }


    public boolean isPlaying() {
        return render != null && render.isPlaying();
    }

    public void pause() {
        if (render != null) {
            render.pause();
        }
    }

    public void resume() {
        if (render != null) {
            render.resume();
        }
    }

    public void stop() {
        if (render != null) {
            render.stop();
        }
    }

    public void release() {
        if (render != null) {
            render.release();
            secondaryRender.release();
        }
        released = true;
        if (callback != null) {
            callback.onPlayerReleased();
        }
    }

    @Override
    public void onLoadingStart() {
        if (callback != null) {
            callback.onVideoLoadStart();
        }
    }

    @Override
    public void onLoadingEnd() {
        if (callback != null) {
            callback.onVideoLoadEnd();
        }
    }

    @Override
    public void onMetaInfo(String metaInfo) {
        if (callback != null) {
            callback.onMetaInfo(metaInfo);
        }
    }

    @Override
    public void onPrepared() {
        if (callback != null) {
            callback.onVideoPlayStart();
        }
    }

    @Override
    public void onVideoInfoChanged(VideoInfoResp resp) {
    }

    @Override
    public void onBufferingUpdate(long progress) {
        if (callback != null) {
            callback.onBuffering(progress, getPlayUrl());
        }
    }

    @Override
    public void onCompletion() {
        if (callback != null) {
            callback.onVideoCompleted();
            callback.onPreloadRequest();
        }
    }

    /** The first size report is the first frame on screen. */
    @Override
    public void onVideoSizeChanged(int width, int height, int rotationDegree) {
        if (!firstFrameShown && callback != null) {
            firstFrameShown = true;
            long now = System.currentTimeMillis();
            callback.onFirstFrameShow(now, now - startTime);
        }
    }

    @Override
    public void onPlayUrlChanged(long videoId, String playUrl) {
    }

    @Override
    public void onPlayProgress(long position, long duration) {
        if (callback != null) {
            callback.onProgressUpdate((int) duration, (int) position, (int) position);
        }
    }

    @Override
    public void onError(int errorCode) {
        if (callback != null) {
            callback.onError(errorCode);
        }
    }
}
