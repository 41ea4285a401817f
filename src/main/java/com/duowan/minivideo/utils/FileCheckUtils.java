package com.duowan.minivideo.utils;

import java.io.File;

/**
 * Checks of what a folder holds.
 */
public final class FileCheckUtils {
    private FileCheckUtils() {
    }

    /** Whether the folder holds a file whose name ends with the suffix. */
    public static boolean hasFileWithSuffix(File dir, String suffix) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile() && f.getName().endsWith(suffix)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether the folder holds a file of this name. */
    public static boolean isDirContainFile(File dir, String name) {
        return dir != null && new File(dir, name).isFile();
    }
}
