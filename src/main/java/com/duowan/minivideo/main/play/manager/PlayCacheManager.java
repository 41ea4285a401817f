package com.duowan.minivideo.main.play.manager;

import com.yy.mobile.util.log.MLog;
import com.yy.transvod.api.VodConfig;

import java.io.File;

/**
 * The player's video cache in the folder set on VodConfig.
 */
public final class PlayCacheManager {
    private static final PlayCacheManager INSTANCE = new PlayCacheManager();

    public static PlayCacheManager getInstance() {
        return INSTANCE;
    }

    /** Deletes the cached video files. */
    public void clearCache() {
        String dir = VodConfig.getInstance().getCacheDir();
        if (dir == null) {
            return;
        }
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isFile() && !f.delete()) {
                MLog.warn("PlayCacheManager", "cannot delete %s", f.getPath());
            }
        }
    }
}
