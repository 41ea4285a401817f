package com.duowan.minivideo.main.music.core;

import com.yy.mobile.config.BasicConfig;

import java.io.File;

/**
 * The music library of the record and edit screens: downloaded music lives in its cache folder.
 */
public class MusicCoreService {
    private File cacheDir;

    /** Makes the music cache folder. */
    public void init() {
        cacheDir = new File(BasicConfig.getInstance().getAppContext().getFilesDir(), "music");
        cacheDir.mkdirs();
    }

    public File getCacheDir() {
        return cacheDir;
    }
}
