/*
 * Exercises DownloaderFacade against a loopback HTTP server that serves a fixed body at /file.bin
 * and a 404 at /missing.bin. A download must end with a success result and the exact bytes at the
 * target path, and a failed one must end in error with no file left. Under a shared tag, the
 * earlier download failing must not stop a newer one. setUp fills the body, starts the server and
 * calls DownloaderFacade.init before each test, and tearDown stops the server.
 */
package com.dralavo.storage.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

// The library runs without the app's own Application until com.ai.fly.FlyApplication is in the build.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloaderFacadeTest {

    private HttpServer server;
    private String baseUrl;
    /**
     * Filled in setUp with (byte)(i * 31), so the bytes vary; for example i = 9 gives 279, stored
     * as 23.
     */
    private final byte[] body = new byte[40_000];

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) (i * 31);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/file.bin", exchange -> {
            // The exact length is declared before the body is written, so the response is not
            // chunked.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/missing.bin", exchange -> {
            // -1 means the 404 carries no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        baseUrl = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
        DownloaderFacade.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void downloadWritesTheFileAndEndsWithSuccess() throws Exception {
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl/file.bin");
        // toList().blockingGet() collects every result the download emits until it completes, so
        // the last one is the final state.
        List<RequestResult> results = DownloaderFacade
                .downloadObservable(baseUrl + "/file.bin", target.getAbsolutePath())
                .toList().blockingGet();

        RequestResult last = results.get(results.size() - 1);
        assertEquals(RequestStatus.STATUS_SUCCESS, last.status);
        assertEquals(target.getAbsolutePath(), last.filePath);
        assertArrayEquals(body, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void serverErrorEndsInErrorWithoutFile() {
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl/missing.bin");
        // ignoreElements().blockingGet() returns the error as a value, or null if the stream
        // completes, so a completed download would fail assertNotNull.
        Throwable error = DownloaderFacade
                .downloadObservable(baseUrl + "/missing.bin", target.getAbsolutePath())
                .ignoreElements().blockingGet();

        assertNotNull(error);
        // No file, not even a partial one, may remain at the target path after the error.
        assertFalse(target.exists());
    }

    /**
     * Records "<name> success" or "<name> fail", so a test can tell which of two downloads under
     * one tag ended and how.
     */
    private static DownloadCallback<RequestResult> recorder(final String name, final List<String> events) {
        return new DownloadCallback<RequestResult>() {
            @Override
            public void onSuccess(Object tag, RequestResult entity) {
                events.add(name + " success");
            }

            @Override
            public void onFail(Object tag, RequestResult exception) {
                events.add(name + " fail");
            }
        };
    }

    /**
     * A do-while loop, so the main looper is idled at least once and a supplier that is always
     * false runs for the full time.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done, long millis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (!done.getAsBoolean() && System.currentTimeMillis() < deadline);
    }

    @Test
    public void anEndedDownloadLeavesTheNewerOneUnderTheSameTagRunning() throws Exception {
        // Holds the slow server's response until released, so the second download is still running
        // when the first one ends.
        final CountDownLatch release = new CountDownLatch(1);
        HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        slow.createContext("/slow.bin", exchange -> {
            try {
                // Waits at most 20 s; the response is sent even if the latch was never released.
                release.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        slow.start();
        try {
            File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tag");
            List<String> events = new CopyOnWriteArrayList<>();
            // Both downloads use the tag "same". The first fails quickly with a 404, while the
            // second blocks on the slow server.
            DownloaderFacade.download("same", baseUrl + "/missing.bin", new File(dir, "a.bin").getPath(), recorder("first", events));
            DownloaderFacade.download("same", "http://" + slow.getAddress().getHostString() + ":" + slow.getAddress().getPort()
                    + "/slow.bin", new File(dir, "b.bin").getPath(), recorder("second", events));
            idleUntil(() -> events.contains("first fail"), 10_000);
            // Idles 300 ms more, so any work queued by the first download's end has run before the
            // second is allowed to finish.
            idleUntil(() -> false, 300);
            release.countDown();
            idleUntil(() -> events.contains("second success"), 10_000);
            assertTrue(events.toString(), events.contains("second success"));
        } finally {
            // Counting down again in finally frees the handler thread if an assertion failed
            // early; an extra countDown at zero has no effect.
            release.countDown();
            slow.stop(0);
        }
    }
}
