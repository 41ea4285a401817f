/*
 * Serves files from a JDK HttpServer on a loopback port and downloads them through a
 * PriorityDownloadDispatcher built with 2. download returns an Rx stream of FileInfo items; the
 * tests block on it, using toList to read the last item or ignoreElements to get the terminal
 * error. Each test stops its server in a finally block, whatever the outcome.
 */
package com.yy.mobile.http.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import io.reactivex.disposables.Disposable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The priority downloader fetches a file into place and reports its progress; a server error fails it. */
@RunWith(RobolectricTestRunner.class)
public class PriorityDownloadDispatcherTest {
    /**
     * Gives each test a fresh root folder, removed after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void downloadsIntoPlaceAndFailsOnNotFound() throws Exception {
        // 64 KiB of varying bytes (i times 31, truncated to a byte), so a truncated or reordered
        // copy fails assertArrayEquals.
        byte[] body = new byte[64 * 1024];
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) (i * 31);
        }
        // Port 0 lets the system choose a free port; it is read back to build the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/video.mp4", ex -> {
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/gone", ex -> {
            // A length of -1 sends the 404 with no body.
            ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            PriorityDownloadDispatcher dispatcher = new PriorityDownloadDispatcher(2);
            // The cache subfolder does not exist yet, so a passing run shows the dispatcher
            // creates the parent folder itself.
            File target = new File(tmp.getRoot(), "cache/video.mp4");

            // toList gathers every emitted item, and blockingGet waits for completion; the last
            // item must report done, 100 progress and the target file.
            List<FileInfo> items = dispatcher.download(base + "/video.mp4", target.getPath(), 1).toList().blockingGet();
            FileInfo last = items.get(items.size() - 1);
            assertTrue(last.mIsDone);
            assertEquals(100, last.mProgress);
            assertEquals(target.getAbsolutePath(), last.mFile.getAbsolutePath());
            assertArrayEquals(body, Files.readAllBytes(target.toPath()));
            // No file with the _tmp suffix is left beside the target once the download finishes.
            assertFalse(new File(target.getPath() + "_tmp").exists());

            // ignoreElements keeps only the terminal event, and Completable.blockingGet returns
            // the error, or null if the download completed.
            Throwable error = dispatcher.download(base + "/gone", new File(tmp.getRoot(), "gone.bin").getPath(), 1)
                    .ignoreElements().blockingGet();
            assertEquals(404, ((DownloadException) error).getCode());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void duplicateUrlIsReportedToItsSubscriber() throws Exception {
        // The latch holds the /slow handler, so the first download is still in flight when the
        // second one for the same URL is requested.
        CountDownLatch release = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/slow", ex -> {
            try {
                release.await();
            } catch (InterruptedException ignored) {
            }
            ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/slow";
            PriorityDownloadDispatcher dispatcher = new PriorityDownloadDispatcher(2);
            // No-op handlers, so the first download's eventual error is consumed here and does not
            // reach Rx's global error handler.
            Disposable first = dispatcher.download(url, new File(tmp.getRoot(), "a.bin").getPath(), 1)
                    .subscribe(info -> { }, e -> { });

            // The 30-second timeout turns a hang into a TimeoutException, which the assertion
            // message then prints.
            Throwable error = dispatcher.download(url, new File(tmp.getRoot(), "b.bin").getPath(), 1)
                    .ignoreElements().timeout(30, TimeUnit.SECONDS).blockingGet();
            assertTrue(String.valueOf(error), error instanceof IllegalStateException);
            first.dispose();
        } finally {
            // Releases the handler even if an assertion failed, so its thread can finish before
            // the server stops.
            release.countDown();
            server.stop(0);
        }
    }
}
