// Stand-in for the YY framework's file helpers (com.yy.mobile.util.FileUtil).
package com.yy.mobile.util;

import java.io.File;

public final class FileUtil {
    private FileUtil() {
    }

    public static boolean isFileExist(String path) {
        return path != null && !path.isEmpty() && new File(path).exists();
    }

    /** Deletes the file or folder (with what it holds); true when nothing is left at path. */
    public static boolean delete(String path) {
        return path != null && deleteFile(new File(path));
    }

    /** Deletes each path; true when all are gone. */
    public static boolean delete(java.util.List<String> paths) {
        boolean all = true;
        for (String path : paths) {
            all &= delete(path);
        }
        return all;
    }

    /** True when the folder is missing or holds nothing. */
    public static boolean isDirEmpty(String path) {
        String[] names = path == null ? null : new File(path).list();
        return names == null || names.length == 0;
    }

    public static boolean deleteFile(File file) {
        if (file == null) {
            return false;
        }
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete() || !file.exists();
    }

    public static boolean deleteFile(String path) {
        return delete(path);
    }

    /** Closes quietly; null is fine. */
    public static void safeClose(java.io.Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (java.io.IOException ignored) {
            // nothing to do when closing fails
        }
    }
}
