package com.bi.utils;

import com.yy.mobile.config.BasicConfig;

import java.io.File;

/**
 * Folders of the creation modules under the app's root folder (BasicConfig), and which media
 * files they take.
 */
public class VideoTypeUtils {
    /** The modules' base folder, fixed when this class is first used. */
    public static final String baseDir = BasicConfig.getInstance().getRootDir().getAbsolutePath();

    private static final String[] SUPPORTED = {".mp3", ".wav", ".aac", ".m4a", ".ogg", ".flac", ".mp4"};

    public static String getCacheRootDir() {
        return dir(baseDir + File.separator + "cache");
    }

    public static String getMusicDir() {
        return dir(baseDir + File.separator + "music");
    }

    /** Whether the file's extension is a media type the modules play. */
    public static boolean isSupportedType(String path) {
        if (path == null) return false;
        String lower = path.toLowerCase();
        for (String ext : SUPPORTED) {
            if (lower.endsWith(ext)) return true;
        }
        return false;
    }

    private static String dir(String path) {
        new File(path).mkdirs();
        return path;
    }
}
