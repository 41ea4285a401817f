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
import com.dralavo.commonutil.util.EnvSwitcher;
import com.dralavo.commonutil.util.EnvUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import fly.backend.FlyServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * FLY-WATERMARK: the start's service check asks the backend for the watermark file, downloads the
 * archive it names under its md5 and keeps the result.
 */
@RunWith(RobolectricTestRunner.class)
public class WaterUpdateTest {
    private FlyServer server;

    @After
    public void stopBackend() {
        server.stop();
    }

    @Test
    public void theServiceCheckDownloadsTheWatermark() throws Exception {
        server = new FlyServer().start();
        if (!EnvSwitcher.isTestEnv()) {
            EnvSwitcher.switchEnv();
        }
        // services built at the start read the production hosts; fresh ones read the test environment
        Field components = ComponentRegistry.class.getDeclaredField("components");
        components.setAccessible(true);
        ((Map<?, ?>) components.get(null)).clear();
        Field env = EnvUtils.class.getDeclaredField("sTestEnv");
        env.setAccessible(true);
        env.set(null, null);
        byte[] zip = "watermark archive".getBytes(StandardCharsets.UTF_8);
        server.setWaterFile("biugo.zip", zip);

        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        new ServiceCheckTask().execute(main, new StartUpListener() {
            @Override
            public void onNext(Activity activity) {
            }

            @Override
            public void onComplete() {
            }
        });
        WaterService water = ComponentRegistry.getComponent(WaterService.class);
        long end = System.currentTimeMillis() + 5000;
        while (water.getCurWaterResult() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }

        WaterResult result = water.getCurWaterResult();
        assertNotNull(result);
        assertEquals("biugo.zip", result.name);
        File archive = new File(AppCacheFileUtil.getCacheFileByName(".waterUpdate"), result.md5 + ".zip");
        assertArrayEquals(zip, Files.readAllBytes(archive.toPath()));
    }
}
