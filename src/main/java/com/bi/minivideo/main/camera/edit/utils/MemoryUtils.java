/*
 * Asks ActivityManager for system memory figures in bytes: availMem is the memory currently
 * available and totalMem is the device total. Each call fetches a fresh MemoryInfo snapshot.
 */
package com.bi.minivideo.main.camera.edit.utils;

import android.app.ActivityManager;
import android.content.Context;

public class MemoryUtils {

    /**
     * get free memory
     */
    public static long getAvailMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills the passed object in place, which is why a new MemoryInfo is created
        // first.
        am.getMemoryInfo(mi);
        return mi.availMem;
    }

    /**
     * get total memory
     */
    public static long getTotalMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.totalMem;
    }
}
