package com.dralavo.storage.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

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

// The library runs without the app's own Application until com.ai.fly.FlyApplication is in the build.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloaderFacadeTest {

    private HttpServer server;
    private String baseUrl;
    private final byte[] body = new byte[40_000];

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) (i * 31);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/file.bin", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/missing.bin", exchange -> {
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

    // LIB-STORAGE
    @Test
    public void downloadWritesTheFileAndEndsWithSuccess() throws Exception {
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl/file.bin");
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
        Throwable error = DownloaderFacade
                .downloadObservable(baseUrl + "/missing.bin", target.getAbsolutePath())
                .ignoreElements().blockingGet();

        assertNotNull(error);
        assertFalse(target.exists());
    }
}
