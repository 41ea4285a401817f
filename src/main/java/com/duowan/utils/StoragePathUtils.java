/*
 * Each getter makes its folder before returning the path, and the subfolders go through
 * getRootDir, so the root is made first.
 */
package com.duowan.utils;

import com.yy.mobile.config.BasicConfig;

import java.io.File;

/**
 * The app's folders on storage, under BasicConfig's root folder.
 */
public final class StoragePathUtils {
    private StoragePathUtils() {
    }

    public static String getRootDir() {
        File root = BasicConfig.getInstance().getRootDir();
        // mkdirs does nothing for an existing folder; its result is not checked, so the path comes
        // back either way.
        root.mkdirs();
        return root.getAbsolutePath();
    }

    public static String getVideoSnapshotRootDir() {
        File dir = new File(getRootDir(), "snapshot");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getMusicDir() {
        File dir = new File(getRootDir(), "music");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
