// Stand-in for the YY framework's file helpers (com.yy.mobile.util.BasicFileUtils).
package com.yy.mobile.util;

import java.io.File;

public final class BasicFileUtils {
    private BasicFileUtils() {
    }

    /** Deletes the folder and everything in it; false when something stays. */
    public static boolean removeDir(String path) {
        return path != null && delete(new File(path));
    }

    public static boolean isFileExisted(String path) {
        return path != null && new File(path).exists();
    }

    private static boolean delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        return !f.exists() || f.delete();
    }
}
