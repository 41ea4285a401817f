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

    /** Copies the directory's files and subdirectories into dstDir (made when missing). */
    public static void copyDirectory(String srcDir, String dstDir) throws java.io.IOException {
        File[] children = new File(srcDir).listFiles();
        if (children == null) {
            throw new java.io.IOException("not a directory: " + srcDir);
        }
        if (!prepareDir(dstDir)) {
            throw new java.io.IOException("can't make " + dstDir);
        }
        for (File child : children) {
            File target = new File(dstDir, child.getName());
            if (child.isDirectory()) {
                copyDirectory(child.getPath(), target.getPath());
            } else {
                java.nio.file.Files.copy(child.toPath(), target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
