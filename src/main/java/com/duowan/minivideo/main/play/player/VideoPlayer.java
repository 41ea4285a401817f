package com.duowan.minivideo.main.play.player;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.duowan.minivideo.data.bean.VideoInfoResp;
import com.yy.transvod.api.VodConfig;
import com.yy.transvod.download.DownloadManager;
import com.yy.transvod.download.IDownloadManager;
import com.yy.transvod.yyplayer.CacheManagerWrapper;
import com.yy.transvod.yyplayer.MsgParamsEventArgs;
import com.yy.transvod.yyplayer.OnMessageListenerWrapper;
import com.yy.transvod.yyplayer.UrlOption;
import com.yy.transvod.yyplayer.YYPlayerProtocol;

import java.io.File;

/**
 * One transvod player with the view it renders into: it plays a video's url (its cached file when
 * the preloader has fetched it), pauses, resumes and stops it, and tells its listener.
 */
public class VideoPlayer implements OnMessageListenerWrapper {
    private static DownloadManager preloader;
    private final Context context;
    private final YYPlayerProtocol protocol;
    private VideoPlayerListener listener;
    private VideoInfoResp video;
    private String url;
    private View renderView;

    public VideoPlayer(Context context) {
        this.context = context.getApplicationContext();
        YYPlayerProtocol.PlayerConfig config = new YYPlayerProtocol.PlayerConfig();
        config.mIsTextureView = true;
        protocol = YYPlayerProtocol.Factory.createYYPlayer(context, null, config);
        protocol.setOnMessageWrapperListener(this);
    }

    public YYPlayerProtocol getPlayerProtocol() {
        return protocol;
    }

    /**
     * Moves the player's surface into view (a container), or takes it off screen with null. Any
     * other view (a TextureView of the screen's own layout) is the one the frames are drawn in.
     */
    public void setView(View view) {
        if (view != null && !(view instanceof ViewGroup)) {
            renderView = view;
            return;
        }
        renderView = (View) protocol.getPlayerView();
        View surface = renderView;
        if (surface.getParent() == view) {
            return;
        }
        if (surface.getParent() instanceof ViewGroup) {
            ((ViewGroup) surface.getParent()).removeView(surface);
        }
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).addView(surface, 0, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** The view the frames are drawn in now (the player's surface, or the screen's own view). */
    public View getView() {
        return renderView;
    }

    /** 0 (mute) to 1000 (full). */
    public void setVolume(int volume) {
        protocol.setVolume(volume);
    }

    public void setPlayListener(VideoPlayerListener listener) {
        this.listener = listener;
    }

    public VideoInfoResp getVideo() {
        return video;
    }

    /** The id of the video taken, 0 without one. */
    public long getResId() {
        return video == null ? 0 : video.resid;
    }

    public String getUrl() {
        return url;
    }

    public void play(VideoInfoResp video) {
        this.video = video;
        url = video == null ? null : video.getCurUrl();
        if (url == null) {
            if (listener != null) {
                listener.onError(-1);
            }
            return;
        }
        if (listener != null) {
            listener.onVideoInfoChanged(video);
            listener.onPlayUrlChanged(video.resid, url);
            listener.onLoadingStart();
        }
        File cached = CacheManagerWrapper.getCacheFileByURL(context, url);
        String source = cached != null ? Uri.fromFile(cached).toString() : url;
        boolean local = cached != null || !source.startsWith("http");
        protocol.playUrl(source, new UrlOption(local ? UrlOption.UrlProto.URL_PROTO_LOCAL
                : UrlOption.UrlProto.URL_PROTO_HTTP));
    }

    /**
     * Takes video as this player's next one without playing it, and fetches its url into the cache
     * folder so that playing it later starts from the cached file.
     */
    public void preload(VideoInfoResp video) {
        this.video = video;
        url = video == null ? null : video.getCurUrl();
        String dir = VodConfig.getInstance().getCacheDir();
        if (url == null || dir == null || !url.startsWith("http")
                || CacheManagerWrapper.getCacheFileByURL(context, url) != null) {
            return;
        }
        synchronized (VideoPlayer.class) {
            if (preloader == null) {
                preloader = new DownloadManager(new IDownloadManager.DownloadManagerConfigure(
                        dir, dir, "", dir, context, null, null));
            }
        }
        preloader.startDownloadMedia(url, new UrlOption(UrlOption.UrlProto.URL_PROTO_HTTP));
    }

    /** Plays the current video again from its start. */
    public void replay() {
        protocol.stopPlay();
        play(video);
    }

    public boolean isPlaying() {
        return protocol.isPlaying();
    }

    public void pause() {
        protocol.pausePlay();
    }

    public void resume() {
        protocol.play();
    }

    public void stop() {
        protocol.stopPlay();
    }

    /** Forgets the video, keeping the player for the next one. */
    public void reset() {
        protocol.stopPlay();
        protocol.clearRender();
        video = null;
        url = null;
    }

    public void clearRender() {
        protocol.clearRender();
    }

    public void release() {
        setView(null);
        protocol.releasePlayer();
        listener = null;
    }

    @Override
    public void handleMsg(MsgParamsEventArgs eventArgs) {
        VideoPlayerListener l = listener;
        if (l == null || eventArgs.type != 1) {
            return;
        }
        // The player started the url: loading is over and frames come at the view's size.
        View surface = renderView != null ? renderView : (View) protocol.getPlayerView();
        l.onLoadingEnd();
        l.onPrepared();
        l.onVideoSizeChanged(surface.getWidth(), surface.getHeight(), 0);
    }
}
