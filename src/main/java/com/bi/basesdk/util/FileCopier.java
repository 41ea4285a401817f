package com.bi.basesdk.util;

import java.io.File;

/**
 * File helpers for the effect and filter caches.
 */
public class FileCopier {
    /** Makes the directory (and its parents) when it is missing; false when it can't be made. */
    public static boolean prepareDir(String dirPath) {
        if (dirPath == null) {
            return false;
        }
        File dir = new File(dirPath);
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }
}
