/*
 * Registers an AndroidLogger with Logs, then logs through TaggedLogger with a tag and through Logs
 * without one. ShadowLog captures the android.util.Log output, so the test can read each entry's
 * tag, level and formatted message.
 */
package com.dralavo.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

// The library runs without the app's own Application until com.ai.fly.FlyApplication is in the build.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LogsTest {

    @Test
    public void entriesReachRegisteredLoggerWithTheirTag() {
        AndroidLogger logger = new AndroidLogger();
        Logs.addLogger(logger);
        assertTrue(Logs.getLoggers().contains(logger));

        // The arguments fill the format in order, %d with 3 and %s with "files", which gives
        // "loaded 3 of files".
        TaggedLogger.info("Loader", "loaded %d of %s", 3, "files");
        Logs.error("no tag given");

        List<ShadowLog.LogItem> tagged = ShadowLog.getLogsForTag("Loader");
        assertEquals(1, tagged.size());
        assertEquals(Log.INFO, tagged.get(0).type);
        assertEquals("loaded 3 of files", tagged.get(0).msg);
        // Without a tag, the entry is tagged with the calling class.
        List<ShadowLog.LogItem> untagged = ShadowLog.getLogsForTag("LogsTest");
        assertEquals(1, untagged.size());
        assertEquals(Log.ERROR, untagged.get(0).type);
        assertEquals("no tag given", untagged.get(0).msg);
    }
}
