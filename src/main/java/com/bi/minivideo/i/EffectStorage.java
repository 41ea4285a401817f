/*
 * Builds folder paths under BasicConfig's root directory. Each getter first asks dir to create its
 * folder, and then returns the path.
 */
package com.bi.minivideo.i;

import com.yy.mobile.config.BasicConfig;

import java.io.File;

/**
 * Folders of the effect, filter and sticker files, under the app's root folder.
 */
public class EffectStorage {

    public static String getStoragePath() {
        return BasicConfig.getInstance().getRootDir().getAbsolutePath();
    }

    public static String getBasePath() {
        // Every folder getter goes through getBasePath, so each call also creates the effect
        // folder; with root /r, getFilterDir gives /r/effect/filter.
        return dir(getStoragePath() + File.separator + "effect");
    }

    public static String getRootDir() {
        return dir(getBasePath() + File.separator + "sticker");
    }

    public static String getEffectDir() {
        return dir(getBasePath() + File.separator + "edit");
    }

    public static String getFilterDir() {
        return dir(getBasePath() + File.separator + "filter");
    }

    public static String getFilterDownloadDir() {
        return dir(getBasePath() + File.separator + "filter_download");
    }

    /**
     * mkdirs also makes any missing parent folders; a folder that already exists is left
     * untouched.
     */
    private static String dir(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }
}
