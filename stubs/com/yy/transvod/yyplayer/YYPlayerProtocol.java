// Stand-in for the transvod player SDK (com.yy.transvod): the video player. The media engine is not rebuilt: this
// player keeps its url and play state, shows an empty view and reports start, pause, resume and stop to its listener
// on the main thread.
package com.yy.transvod.yyplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.yy.transvod.download.CronetConfig;

import java.util.concurrent.atomic.AtomicInteger;

public class YYPlayerProtocol {
    private int volume = 1000;
    public static class PlayerConfig {
        public boolean mIsTextureView;
        public String mGslbAppId;
        public String mDeviceId;
        public String mLocalize;
        public String mCacheDir;
        public Object mExecutor;
        public CronetConfig mCronetConfig;
    }

    public static class Factory {
        public static YYPlayerProtocol createYYPlayer(Context context, Object extra, PlayerConfig config) {
            return new YYPlayerProtocol(context, config);
        }
    }

    private static final AtomicInteger NEXT_UID = new AtomicInteger(1);

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int uid = NEXT_UID.getAndIncrement();
    private final View view;
    private OnMessageListenerWrapper listener;
    private String url;
    private boolean playing;
    private int displayMode;
    private int cacheTime;
    private boolean fullViewMode;
    private float[] clearColor;

    protected YYPlayerProtocol(Context context, PlayerConfig config) {
        view = config != null && config.mIsTextureView ? new TextureView(context) : new SurfaceView(context);
    }

    private void post(int type) {
        final OnMessageListenerWrapper l = listener;
        if (l != null) {
            handler.post(() -> l.handleMsg(new MsgParamsEventArgs(type)));
        }
    }

    public void setOnMessageWrapperListener(OnMessageListenerWrapper listener) {
        this.listener = listener;
    }

    public void setDisplayMode(int mode) {
        displayMode = mode;
    }

    /** Fills the view with the video (no renderer here: kept only). */
    public void setFullViewMode(boolean fullView, boolean keepRatio) {
        fullViewMode = fullView;
    }

    /** The colour around the video (no renderer here: kept only). */
    public void setClearColor(float red, float green, float blue, float alpha) {
        clearColor = new float[]{red, green, blue, alpha};
    }

    public void setCacheTime(int ms) {
        cacheTime = ms;
    }

    /** 0 (mute) to 1000 (full). */
    public void setVolume(int volume) {
        // The level is only stored and never read again, so playback loudness does not change in
        // this stub, whereas the SDK player applies the level to its audio output.
        this.volume = volume;
    }

    public int getPlayerUID() {
        return uid;
    }

    public Object getPlayerView() {
        return view;
    }

    public String getPlayingUrl() {
        return url;
    }

    public long getLength() {
        return 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void playUrl(String url, UrlOption option) {
        this.url = url;
        playing = true;
        post(1);
    }

    public void play() {
        if (url != null && !playing) {
            playing = true;
            post(9);
        }
    }

    public void pausePlay() {
        if (playing) {
            playing = false;
            post(4);
        }
    }

    public void stopPlay() {
        if (url != null) {
            playing = false;
            post(2);
        }
    }

    public void clearRender() {
    }

    public void releasePlayer() {
        stopPlay();
        listener = null;
        url = null;
    }
}
