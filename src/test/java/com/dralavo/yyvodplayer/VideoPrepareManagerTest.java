/*
 * Runs the video prepare manager against a local HTTP server and polls until its prepare data
 * report themselves prepared. Each test starts the server on a free loopback port, initialises the
 * runtime context and cache, and marks one URL as the one on screen. It then hands a list of
 * prepare data to prepare and waits up to ten seconds. The first test also records each requested
 * path, so it can show that the on-screen URL was never fetched.
 */
package com.dralavo.yyvodplayer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dralavo.commonutil.system.RuntimeContext;
import com.dralavo.yyvodplayer.manager.IPrepareData;
import com.dralavo.yyvodplayer.manager.PrepareData;
import com.dralavo.yyvodplayer.manager.VideoPrepareManager;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoPrepareManagerTest {
    /**
     * Created in each test and stopped in stop, which runs even after a failed assertion, so the
     * port is released.
     */
    private HttpServer server;
    /**
     * Paths the server has been asked for; the handler runs on the server's threads, so both the
     * add and the final check lock this list.
     */
    private final List<String> served = new ArrayList<>();

    @After
    public void stop() {
        if (server != null) server.stop(0);
    }

    @Test
    public void preparePreloadsTheNextVideosButNotTheOneOnScreen() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress when the
        // base URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            synchronized (served) {
                served.add(exchange.getRequestURI().getPath());
            }
            // A 100,000-byte body gives the preloader real data to read.
            byte[] body = new byte[100_000];
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        RuntimeContext.init(RuntimeEnvironment.getApplication());
        VodVideoCache.INSTANCE.setCacheDir(null);
        VideoPrepareManager manager = VideoPrepareManager.getInstance();
        manager.init();
        // This URL equals the first item's URL, which is why the test expects that item to be
        // skipped.
        manager.setCurrentUrl(base + "/current.mp4");

        IPrepareData current = new PrepareData.PrepareDataBuilder().setUrl(base + "/current.mp4").setDuration(20).build();
        IPrepareData next = new PrepareData.PrepareDataBuilder().setUrl(base + "/next.mp4").setDuration(20).build();
        IPrepareData after = new PrepareData.PrepareDataBuilder().setUrl(base + "/after.mp4").setDuration(8).build();
        manager.prepare(Arrays.asList(current, next, after));

        long deadline = System.currentTimeMillis() + 10_000;
        // Polls every 20 ms with a ten-second cap, so a stalled download fails the assertions
        // instead of hanging the test.
        while (!(next.prepared() && after.prepared()) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertTrue(next.prepared());
        assertTrue(after.prepared());
        assertFalse(current.prepared());
        synchronized (served) {
            assertFalse(served.contains("/current.mp4"));
        }
    }

    @Test
    public void aSingleVideoToPreloadIsPreloaded() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = new byte[100_000];
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        RuntimeContext.init(RuntimeEnvironment.getApplication());
        VodVideoCache.INSTANCE.setCacheDir(null);
        VideoPrepareManager manager = VideoPrepareManager.getInstance();
        manager.init();
        manager.setCurrentUrl(base + "/playing.mp4");

        IPrepareData only = new PrepareData.PrepareDataBuilder().setUrl(base + "/only.mp4").setDuration(20).build();
        manager.prepare(Arrays.asList(only));

        long deadline = System.currentTimeMillis() + 10_000;
        while (!only.prepared() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertTrue(only.prepared());
    }
}
