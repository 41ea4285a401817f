package com.bi.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import tv.athena.util.AppContextHolder;

/**
 * Device capability checks used to pick the recording resolution.
 */
public class DeviceUtils2 {

    private static final long HIGH_END_MEMORY_BYTES = 3L * 1024 * 1024 * 1024;
    private static final int HIGH_END_CORES = 6;

    /**
     * A device counts as high end with at least 3 GB of memory and six processor cores.
     */
    public static boolean isHighEndDevice() {
        if (Runtime.getRuntime().availableProcessors() < HIGH_END_CORES) {
            return false;
        }
        ActivityManager am = (ActivityManager) AppContextHolder.getAppContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem >= HIGH_END_MEMORY_BYTES;
    }

    /** The device's model name, as reported to the statistics. */
    public static String getPhoneModel() {
        return Build.MODEL;
    }
}
