/*
 * Exercises the file loader's download against an in-process HTTP server on the loopback address.
 * The load helper starts one download and blocks on a latch that either the complete or the failed
 * callback releases. It returns the file path or a "failed: " message, and its progress callback
 * only raises the highest progress seen. setUp builds a patterned body and the image route, which
 * counts every request, and tearDown stops the server.
 */
package com.duowan.basesdk.fileloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

// The material library's image download through the soda FileLoader.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FileLoaderTest {

    private HttpServer server;
    private String url;
    /**
     * Counts hits on the image route, so the cache test can tell whether the second load went to
     * the network.
     */
    private final AtomicInteger requests = new AtomicInteger();
    private final byte[] body = new byte[20_000];
    /**
     * Largest progress value reported during a test; accumulateAndGet with Math::max keeps only
     * the peak even when callbacks come from another thread.
     */
    private final AtomicInteger topProgress = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < body.length; i++) {
            // i * 7 cast to byte gives a varying pattern, so a truncated or shifted file fails the
            // byte comparison; for example, i = 40 gives 280, which is stored as 24.
            body[i] = (byte) (i * 7);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/img.jpg", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        url = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/img.jpg";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String load(File target, boolean withCache) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<String> result = new AtomicReference<>();
        // withCache is passed through unchanged; on failure, the "failed: " text becomes the value
        // compared in the caller's assertEquals, so the reason shows in the failure message.
        FileLoader.instance.downloadFile(target.getAbsolutePath(), url, withCache, false, new FileDownloadListener() {
            @Override
            public void onLoadingStarted(String key) {
            }

            @Override
            public void onLoadingFailed(String key, String reason) {
                result.set("failed: " + reason);
                done.countDown();
            }

            @Override
            public void onLoadingComplete(String key, String filePath) {
                result.set(filePath);
                done.countDown();
            }

            @Override
            public void onLoadingProgress(String key, int progress) {
                topProgress.accumulateAndGet(progress, Math::max);
            }
        });
        // Twenty seconds bounds the wait; if neither final callback fires, the test fails here
        // instead of hanging.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return result.get();
    }

    @Test
    public void downloadsTheImageThenServesTheCachedFile() throws Exception {
        // The caller saves into its existing cache folder.
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img.jpg");

        assertEquals(target.getAbsolutePath(), load(target, true));
        assertArrayEquals(body, Files.readAllBytes(target.toPath()));
        assertEquals(1, requests.get());

        // With the cache on, the file already there answers without a second request.
        assertEquals(target.getAbsolutePath(), load(target, true));
        assertEquals(1, requests.get());
    }

    @Test
    public void aDownloadWithoutContentLengthReportsNoProgressOver100() throws Exception {
        server.createContext("/chunked.jpg", exchange -> {
            // Length 0 sends the body chunked, with no Content-Length header.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        // The first route stays registered; only the URL is pointed at the chunked route.
        url = url.replace("/img.jpg", "/chunked.jpg");
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chunked.jpg");

        assertEquals(target.getAbsolutePath(), load(target, false));
        assertArrayEquals(body, Files.readAllBytes(target.toPath()));
        // With no Content-Length there is no total to measure against, so this checks only the
        // upper bound; the message shows the peak that was seen.
        assertTrue("progress " + topProgress.get(), topProgress.get() <= 100);
    }
}
