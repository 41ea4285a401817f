/*
 * Runs the startup service check against a test backend and waits for the watermark service to
 * hold a result. The backend serves one archive under a fixed name with known bytes. After the
 * check runs, the test polls the registry's watermark service until its current result is set or
 * five seconds pass. It then compares the result's name, and checks the file cached under the
 * result's md5 against the served bytes byte for byte.
 */
package com.ai.fly.biz.material;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ai.fly.base.bean.WaterResult;
import com.ai.fly.biz.startup.StartUpListener;
import com.ai.fly.biz.startup.tasks.ServiceCheckTask;
import com.ai.fly.material.edit.WaterService;
import com.dralavo.arch.ComponentRegistry;
import com.dralavo.commonutil.util.AppCacheFileUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import fly.backend.FlyServer;
import fly.backend.TestEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start's service check asks the backend for the watermark file, downloads the
 * archive it names under its md5 and keeps the result.
 */
@RunWith(RobolectricTestRunner.class)
public class WaterUpdateTest {
    private FlyServer server;

    /**
     * Runs even when the test fails, so the server is stopped after every run.
     */
    @After
    public void stopBackend() {
        server.stop();
    }

    @Test
    public void theServiceCheckDownloadsTheWatermark() throws Exception {
        server = new FlyServer().start();
        // Called once the server is running, which is the order every backend test in these files
        // keeps.
        TestEnvironment.use();
        byte[] zip = "watermark archive".getBytes(StandardCharsets.UTF_8);
        // The bytes are arbitrary readable text, and only their exact equality with the downloaded
        // file matters.
        server.setWaterFile("biugo.zip", zip);

        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        // The listener's callbacks are empty because only the service check's side effect is
        // observed.
        new ServiceCheckTask().execute(main, new StartUpListener() {
            @Override
            public void onNext(Activity activity) {
            }

            @Override
            public void onComplete() {
            }
        });
        WaterService water = ComponentRegistry.getComponent(WaterService.class);
        // A five-second cap, after which the loop ends and the null check below fails instead of
        // the test hanging.
        long end = System.currentTimeMillis() + 5000;
        while (water.getCurWaterResult() == null && System.currentTimeMillis() < end) {
            // The sleep gives background threads time, and idleFor advances the main looper's
            // clock by the same 20 ms so posted callbacks run.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }

        WaterResult result = water.getCurWaterResult();
        assertNotNull(result);
        assertEquals("biugo.zip", result.name);
        // The expected path is the .waterUpdate cache folder plus md5 + ".zip", so an md5 of abc
        // would mean abc.zip in that folder.
        File archive = new File(AppCacheFileUtil.getCacheFileByName(".waterUpdate"), result.md5 + ".zip");
        assertArrayEquals(zip, Files.readAllBytes(archive.toPath()));
    }
}
