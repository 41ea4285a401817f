/*
 * Parses long values with a fallback and writes debug and error lines to the Android log under one
 * tag.
 */
package com.dralavo.commonutil.fileloader;

import android.util.Log;

public class FileLoaderUtil {

    private static final String TAG = "FileLoader";

    /**
     * Returns value on null or unparseable input; "abc" with -1 gives -1.
     */
    public static long parseLongOrDefault(String str, long value) {
        try {
            if(str != null) {
                value = Long.parseLong(str);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static void logDebug(Object msg) {
        Log.d(TAG, msg.toString());
    }

    public static void logError(Object msg) {
        Log.e(TAG, msg.toString());
    }
}
