package com.bi.basesdk.util;

/**
 * File name helpers.
 */
public class FileUtils {

    /** The suffix of the file name with its dot (".jpg"), or "" when the name has none. */
    public static String getFileSuffix(String path) {
        if (path == null) {
            return "";
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }
}
