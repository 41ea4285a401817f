package com.dralavo.commonutil.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.dralavo.commonutil.system.RuntimeContext;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Named cache folders of the app. Each name is registered once with the storage it lives in;
 * a name that was never registered lives in the app's cache folder.
 */
public class AppCacheFileUtil {

    /**
     * The storage a cache folder lives in.
     */
    public enum Category {
        /** The app's external cache folder (the internal one when there is no external storage). */
        SDAndrCache,
        /** The app's external files folder (the internal one when there is no external storage). */
        SDAndrFiles,
        /** The app's internal files folder. */
        DataFiles,
        /** The public DCIM folder, under the app's sub folder. */
        SDDCIMExtStorage
    }

    /**
     * A cache folder: its name, its storage, and whether clearing the cache may empty it.
     */
    public static class CacheEntry {
        public final String name;
        public final Category category;
        public final boolean clearable;

        public CacheEntry(String name, Category category, boolean clearable) {
            this.name = name;
            this.category = category;
            this.clearable = clearable;
        }
    }

    private static final Map<String, CacheEntry> entries = new ConcurrentHashMap<>();
    private static volatile String cacheSubDir = "";

    /**
     * The app's folder name in shared storage.
     */
    public static void setCacheSubDir(String subDir) {
        cacheSubDir = subDir == null ? "" : subDir;
    }

    public static void register(CacheEntry entry) {
        entries.put(entry.name, entry);
    }

    private static File root(Category category) {
        Context context = RuntimeContext.getContext();
        File dir = null;
        switch (category) {
            case SDAndrFiles:
                dir = context.getExternalFilesDir(null);
                if (dir == null) {
                    dir = context.getFilesDir();
                }
                break;
            case DataFiles:
                dir = context.getFilesDir();
                break;
            case SDDCIMExtStorage:
                dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), cacheSubDir);
                break;
            case SDAndrCache:
            default:
                dir = context.getExternalCacheDir();
                if (dir == null) {
                    dir = context.getCacheDir();
                }
                break;
        }
        return dir;
    }

    /**
     * The folder for a name, created when missing.
     */
    public static File getCacheFileByName(String name) {
        CacheEntry entry = entries.get(name);
        File dir = new File(root(entry == null ? Category.SDAndrCache : entry.category), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getCacheDir(String name) {
        return getCacheFileByName(name);
    }

    public static String getCacheDirPath(String name) {
        return getCacheFileByName(name).getAbsolutePath();
    }

    /**
     * Free space, in MB, of the storage of the app's cache folder.
     */
    public static double getAvailableSpaceMb() {
        StatFs stat = new StatFs(root(Category.SDAndrCache).getPath());
        return stat.getAvailableBytes() / (1024.0 * 1024.0);
    }
}
