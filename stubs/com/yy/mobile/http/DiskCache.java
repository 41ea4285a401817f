// Stand-in for the YY mobile framework's disk cache helper (com.yy.mobile.http.DiskCache): the app's folder of the
// given name on external storage when it is mounted, else in the app's cache dir; the root folder of the app's cache.
package com.yy.mobile.http;

import android.content.Context;
import android.os.Environment;

import com.yy.mobile.config.BasicConfig;

import java.io.File;

public final class DiskCache {
    private DiskCache() {
    }

    public static File getExternalFilesDir(Context context, String name) {
        File base = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? context.getExternalFilesDir(null) : null;
        File dir = new File(base != null ? base : context.getCacheDir(), name);
        dir.mkdirs();
        return dir;
    }

    /** The folder of the given name in the app's cache dir. */
    public static File getCacheDir(Context context, String name) {
        File dir = new File(context.getCacheDir(), name);
        dir.mkdirs();
        return dir;
    }

    public static String getRootPath() {
        return new File(BasicConfig.getInstance().getRootDir(), "cache").getAbsolutePath();
    }
}
