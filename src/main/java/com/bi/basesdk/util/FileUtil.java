package com.bi.basesdk.util;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtil {
    /**
     * Deletes the file, or the folder with all it holds; false when something stayed.
     */
    public static boolean delete(String path) {
        return path != null && delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return !file.exists() || file.delete();
    }
}
