// Stand-in for the YY mobile framework's HTTP request manager (com.yy.mobile.http.RequestManager):
// keeps the HTTP cache folder that it is set up with.
package com.yy.mobile.http;

import android.content.Context;

import java.io.File;

public class RequestManager {
    private static final RequestManager INSTANCE = new RequestManager();
    private File cacheDir;

    public static RequestManager instance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, String cacheSubPath) {
        cacheDir = new File(context.getCacheDir(), cacheSubPath);
        cacheDir.mkdirs();
    }

    public File getCacheDir() {
        return cacheDir;
    }
}
