package com.duowan.minivideo.main.play.manager;

import com.duowan.minivideo.data.bean.VideoInfoResp;
import com.yy.mobile.util.log.MLog;
import com.yy.transvod.api.VodConfig;
import com.yy.transvod.yyplayer.CacheManagerWrapper;

import java.io.File;

/**
 * The player's video cache in the folder set on VodConfig. The players tell it which video is
 * playing, whose cached file a clearing spares.
 */
public final class PlayCacheManager {
    private static final PlayCacheManager INSTANCE = new PlayCacheManager();

    public static PlayCacheManager getInstance() {
        return INSTANCE;
    }

    private VideoInfoResp playing;
    private VideoInfoResp paused;

    /** The video shows its first frame: it plays from its cache. */
    public void onFirstFrameShow(VideoInfoResp video) {
        playing = video;
        paused = null;
    }

    public void onSeekComplete(VideoInfoResp video) {
        playing = video;
    }

    /** The video played to its end and loops: it stays in use. */
    public void onPlayComplete(VideoInfoResp video) {
        playing = video;
    }

    /** The video stopped playing (paused); its file is free until onResume. */
    public void onPlayEnd(VideoInfoResp video) {
        if (video != null && video == playing) {
            paused = playing;
            playing = null;
        }
    }

    /** The paused video plays again. */
    public void onResume() {
        if (paused != null) {
            playing = paused;
            paused = null;
        }
    }

    /** Deletes the cached video files but the playing video's. */
    public void clearCache() {
        String dir = VodConfig.getInstance().getCacheDir();
        if (dir == null) {
            return;
        }
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        VideoInfoResp current = playing;
        File inUse = current == null ? null : CacheManagerWrapper.getCacheFileByURL(null, current.getCurUrl());
        for (File f : files) {
            if (f.isFile() && !f.equals(inUse) && !f.delete()) {
                MLog.warn("PlayCacheManager", "cannot delete %s", f.getPath());
            }
        }
    }
}
