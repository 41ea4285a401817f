package com.duowan.jswebview.lighten.bundle;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebResourceResponse;

import com.duowan.jswebview.lighten.sdk.LightenUtils;
import com.duowan.jswebview.lighten.service.MediaHttpServer;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The resources of one site (the scheme and host of the url it is made for), kept on disk: the first
 * load of a resource fetches it into the bundle's folder, later loads answer it from there. Its
 * media go to the local media server.
 */
public class WebResourceBundle {
    private static final String TAG = "WebResourceBundle";

    private final String origin;
    private final File dir;

    public WebResourceBundle(Context context, String url) {
        origin = originOf(url);
        dir = new File(context.getCacheDir(), "lighten_bundle/" + LightenUtils.cacheName(origin));
    }

    private static String originOf(String url) {
        Uri uri = Uri.parse(url);
        return uri.getScheme() + "://" + uri.getAuthority();
    }

    /** A resource of this bundle's site. */
    public boolean contains(String url) {
        return url != null && originOf(url).equals(origin);
    }

    public String shouldOverrideMediaUrl(String src) {
        return MediaHttpServer.localUrlOf(src);
    }

    /** The resource from the bundle's folder (fetched there first when missing), or null when it can't be had. */
    public WebResourceResponse getResponse(String url) {
        File file = new File(dir, LightenUtils.cacheName(url));
        try {
            if (!file.exists()) {
                LightenUtils.download(url, file);
            }
            return new WebResourceResponse(LightenUtils.mimeOf(url), "UTF-8",
                    new FileInputStream(file));
        } catch (IOException e) {
            MLog.info(TAG, "getResponse " + url + ": " + e.getMessage());
            return null;
        }
    }

    /** The bundle is let go: the resources stay on disk for the next load of the site. */
    public void onDestroy() {
        MLog.debug(TAG, "onDestroy " + origin);
    }
}
