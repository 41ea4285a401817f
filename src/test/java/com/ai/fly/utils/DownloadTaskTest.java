/*
 * Serves a file from a local FlyServer, has FileUtils.DownloadTask fetch it into a temporary
 * folder, and compares the saved bytes. The MMKV and ObjectBox packages are instrumented so that
 * the listed shadows take the place of their classes under Robolectric.
 */
package com.ai.fly.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.ai.fly.base.bean.DownloadResult;
import com.dorvarex.callme.ShadowMMKV;
import com.dorvarex.callme.ShadowObjectBoxNative;

import java.io.File;
import java.nio.file.Files;

import fly.backend.FlyServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A download task fetches its url into its save path.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowMMKV.class, ShadowObjectBoxNative.Loader.class, ShadowObjectBoxNative.Store.class},
        instrumentedPackages = {"com.tencent.mmkv", "io.objectbox"})
public class DownloadTaskTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private FlyServer server;

    @After
    public void stopBackend() {
        server.stop();
    }

    @Test
    public void aTaskDownloadsItsUrlIntoItsSavePath() throws Exception {
        server = new FlyServer().start();
        // The file is served under its name, and the url below names that same file on the test
        // host.
        server.addFile("a.mp4", new byte[] {0, 0, 0, 24});
        File saved = new File(temp.getRoot(), "a.mp4");

        // The two nulls fill the task's first and last arguments; download() returns its result
        // directly, so no waiting follows.
        DownloadResult result = new FileUtils.DownloadTask(null, "http://test-upload.example/files/a.mp4",
                saved.getAbsolutePath(), null).download();

        // The exception text is used as the assert's message, so a failed download shows its
        // cause.
        assertTrue(String.valueOf(result.exception), result.res);
        assertArrayEquals(new byte[] {0, 0, 0, 24}, Files.readAllBytes(saved.toPath()));
    }
}
