// Stand-in for the YY framework's disk cache (com.yy.mobile.http.DiskCache): the root folder of the app's cache.
package com.yy.mobile.http;

import com.yy.mobile.config.BasicConfig;

import java.io.File;

public final class DiskCache {
    private DiskCache() {
    }

    public static String getRootPath() {
        return new File(BasicConfig.getInstance().getRootDir(), "cache").getAbsolutePath();
    }
}
