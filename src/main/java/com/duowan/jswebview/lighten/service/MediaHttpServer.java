package com.duowan.jswebview.lighten.service;

import android.net.Uri;

import com.duowan.jswebview.lighten.sdk.LightenUtils;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import fi.iki.elonen.NanoHTTPD;

/**
 * The local media server of the lighten web view: {@code GET /media?url=<address>} answers the
 * audio or video at that address from the disk cache, fetching it into the cache on the first
 * request. It listens on the loopback address only, on a port the system picks.
 */
public class MediaHttpServer extends NanoHTTPD {
    private static final String TAG = "MediaHttpServer";
    private static volatile int port = -1;

    private final File cacheDir;

    public MediaHttpServer() {
        super("127.0.0.1", 0);
        cacheDir = new File(BasicConfig.getInstance().getAppContext().getCacheDir(), "lighten_media");
    }

    @Override
    public void start() throws IOException {
        super.start();
        port = getListeningPort();
    }

    @Override
    public void stop() {
        super.stop();
        port = -1;
    }

    /** The address under which the running server answers the media at url, or url itself while none runs. */
    public static String localUrlOf(String url) {
        int p = port;
        return p < 0 ? url : "http://127.0.0.1:" + p + "/media?url=" + Uri.encode(url);
    }

    @Override
    public Response serve(IHTTPSession session) {
        String url = session.getParms().get("url");
        if (!"/media".equals(session.getUri()) || !LightenUtils.isHttpUrl(url)) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not found");
        }
        File file = new File(cacheDir, LightenUtils.cacheName(url));
        try {
            if (!file.exists()) {
                LightenUtils.download(url, file);
            }
            return newFixedLengthResponse(Response.Status.OK, LightenUtils.mimeOf(url),
                    new FileInputStream(file), file.length());
        } catch (IOException e) {
            MLog.error(TAG, "serve " + url, e);
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, String.valueOf(e.getMessage()));
        }
    }
}
