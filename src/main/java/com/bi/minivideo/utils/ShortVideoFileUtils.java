/*
 * Extends FileUtil with folder checks and creation that do not throw: each method catches any
 * Throwable, logs it under TAG and returns a fallback value. isDirEmpty builds on isDirExist, the
 * two child checks look only at direct children by exact or partial name, and ensureDir replaces a
 * plain file with a folder.
 */
package com.bi.minivideo.utils;

import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.log.MLog;

import java.io.File;

public class ShortVideoFileUtils extends FileUtil {
    private static final String TAG = "ShortVideoFileUtils";

    /**
     * Null, missing or non-folder files all give false.
     */
    public static boolean isDirExist(File file) {
        try {
            if (file != null && file.exists() && file.isDirectory()) {
                return true;
            }
        } catch (Throwable throwable) {
            MLog.error(TAG, "[isDirExsit] throwable=" + throwable);
        }
        return false;
    }

    /**
     * Returns true for an empty folder but also for a missing path, a plain file, a null listing
     * or any error, so callers cannot tell these cases apart.
     */
    public static boolean isDirEmpty(String path) {
        try {
            File file = new File(path);
            if (isDirExist(file)) {
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    return false;
                }
                return true;
            }
        } catch (Throwable throwable) {
            MLog.error(TAG, "[isDirContainFile] throwable=" + throwable);
        }

        return true;
    }

    /**
     * Exact, case-sensitive name match against direct children only; subfolders are not searched.
     */
    public static boolean hasChildNamed(File file, String name) {
        try {
            if (file != null && file.exists() && file.isDirectory()) {
                File childFiles[] = file.listFiles();
                if ((childFiles != null) && (childFiles.length > 0)) {
                    int size = childFiles.length;

                    for (int i = 0; i < size; i++) {
                        if (childFiles[i].getName().equals(name)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            MLog.error(TAG, "[hasDirectChildSuffixFile] throwable=" + throwable);
        }
        return false;
    }

    /**
     * Substring match, so "mp4" matches "a.mp4", and an empty name matches any child of a
     * non-empty folder.
     */
    public static boolean hasChildContaining(File file, String name) {
        try {
            if (file != null && file.exists() && file.isDirectory()) {
                File childFiles[] = file.listFiles();
                if ((childFiles != null) && (childFiles.length > 0)) {
                    int size = childFiles.length;

                    for (int i = 0; i < size; i++) {
                        if (childFiles[i].getName().contains(name)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            MLog.error(TAG, "[hasDirectChildSuffixFile] throwable=" + throwable);
        }
        return false;
    }

    /**
     * mkdir creates only the last path segment, so this returns false when the parent is missing.
     */
    public static boolean ensureDir(String path) {
        try {
            File file = new File(path);
            if (file.exists()) {
                if (file.isDirectory()) {
                    return true;
                }

                // The path is held by a plain file, which is removed so a folder of that name can
                // be made.
                FileUtil.delete(file);
            }
            return file.mkdir();
        } catch (Throwable throwable) {
            MLog.error(TAG, "[checkCreateFile] throwable=" + throwable);
        }
        return false;
    }
}
