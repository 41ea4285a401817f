/*
 * Starts a local NanoHTTPD site that answers every request with the same small body, then starts
 * and binds the media cache service. A web resource bundle for that site is asked to rewrite the
 * video URL. The rewritten local URL is fetched once while the site is up and again after the site
 * has stopped, so the second read must come from the cache. The service is destroyed in finally,
 * after which the binder reports it is no longer alive.
 */
package com.duowan.jswebview.lighten.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.duowan.jswebview.lighten.bundle.WebResourceBundle;
import com.yy.mobile.config.BasicConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import fi.iki.elonen.NanoHTTPD;

/**
 * The lighten web view's media: the media cache service runs the local media server,
 * which answers a page's video from the site on the first request and from its cache after that.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaCacheServiceTest {

    /**
     * Asserts status 200, then reads the body one byte at a time until -1 and returns it as an
     * array.
     */
    private static byte[] get(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, conn.getResponseCode());
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int b; (b = in.read()) >= 0; ) {
                out.write(b);
            }
            return out.toByteArray();
        }
    }

    @Test
    public void servesTheSitesVideoThenFromTheCache() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BasicConfig.getInstance().setAppContext(app);
        byte[] video = "not really a video".getBytes("UTF-8");
        NanoHTTPD site = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                // The same bytes answer any path, so the URL's path matters only to the bundle and
                // the URL filter.
                return newFixedLengthResponse(Response.Status.OK, "video/mp4", new ByteArrayInputStream(video), video.length);
            }
        };
        site.start();
        String src = "http://127.0.0.1:" + site.getListeningPort() + "/v/clip.mp4";
        ServiceController<MediaCacheService> service = Robolectric.buildService(MediaCacheService.class, new Intent()).create().startCommand(0, 1);
        MediaCacheService.LocalBinder binder = (MediaCacheService.LocalBinder) service.get().onBind(new Intent());
        try {
            assertTrue(binder.isAlive());
            WebResourceBundle bundle = new WebResourceBundle(app, "http://127.0.0.1:" + site.getListeningPort() + "/");
            assertTrue(bundle.contains(src) && MediaUrlFilter.shouldFilter(src));
            String local = bundle.shouldOverrideMediaUrl(src);
            // A URL that differs from the source shows that the bundle routed the video through
            // the local server.
            assertFalse(local.equals(src));
            assertArrayEquals(video, get(local));
            site.stop();
            assertArrayEquals(video, get(local));
        } finally {
            // stop is called again here so the site is shut down even if an assertion above fails.
            site.stop();
            service.destroy();
        }
        assertFalse(binder.isAlive());
    }
}
