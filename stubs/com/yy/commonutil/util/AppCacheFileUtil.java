// Stand-in for the YY common-util SDK's AppCacheFileUtil: one cache folder per kind of file, under
// the application's cache directory.
package com.yy.commonutil.util;

import android.content.Context;

import com.yy.commonutil.system.RuntimeContext;

import java.io.File;

public final class AppCacheFileUtil {
    public enum CacheFileType {
        FRESCO("fresco"), IMAGE("image"), VIDEO("video"), TEMP("temp"), DATA("data"), LOCALVIDEO("localVideo"),
        LOCALVIDEOEDIT("localVideoEdit"), LOCALVIDEOLIBFONT("localVideoLibFont"), WATEREFFECT("waterEffect"), MATERIAL_RESULT_VIDEO("materialResultVideo");

        final String dirName;

        CacheFileType(String dirName) {
            this.dirName = dirName;
        }
    }

    private AppCacheFileUtil() {
    }

    /** The folder for the kind of file, made if missing. */
    public static File getCacheDir(CacheFileType type) {
        Context context = RuntimeContext.getApplicationContext();
        File dir = new File(context.getCacheDir(), type.dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
