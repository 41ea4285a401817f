package com.duowan.minivideo.localeditor.util;

import android.os.Environment;
import android.os.StatFs;

/**
 * Free space for exports.
 */
public final class StorageUtil {
    private StorageUtil() {
    }

    /** The space left on the external storage, in MB. */
    public static float getAvailableSize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBytes() / (1024f * 1024f);
    }
}
