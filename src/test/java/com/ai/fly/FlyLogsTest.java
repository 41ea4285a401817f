package com.ai.fly;

import static org.junit.Assert.assertTrue;

import com.ai.fly.utils.FileUtils;
import com.dorvarex.callme.ShadowMMKV;
import com.dorvarex.callme.ShadowObjectBoxNative;
import com.dralavo.log.Logs;
import com.dralavo.log.TaggedLogger;
import com.dralavo.log.logger.XlogLogger;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The app's log: FlyApplication's start registers the xlog logger, which writes each entry into the log
 * folder. The host runs the logger's native library load as a no-op (its package is instrumented), as a device
 * with the library would, and the xlog stand-in writes plain lines.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowMMKV.class, ShadowObjectBoxNative.Loader.class, ShadowObjectBoxNative.Store.class},
        instrumentedPackages = {"com.tencent.mmkv", "io.objectbox", "com.dralavo.log.logger"})
public class FlyLogsTest {

    @Test
    public void theStartLogsThroughXlogIntoTheLogFolder() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof FlyApplication);
        assertTrue(Logs.getLoggers().stream().anyMatch(logger -> logger instanceof XlogLogger));

        TaggedLogger.info("Maker", "made %d videos", 2);

        File logDir = new File(FileUtils.getLogDirs(RuntimeEnvironment.getApplication()).second);
        StringBuilder written = new StringBuilder();
        for (File file : logDir.listFiles((dir, name) -> name.endsWith(".xlog"))) {
            written.append(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
        assertTrue(written.toString(), written.toString().contains("/Maker: made 2 videos"));
    }
}
