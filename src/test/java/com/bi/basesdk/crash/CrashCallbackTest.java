/*
 * Creates seven log files with staggered ages and lets a thread die of an uncaught exception so
 * the registered crash callback runs. It then reads the last message logged under CrashReport to
 * see which files it names.
 */
package com.bi.basesdk.crash;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.yy.mobile.config.BasicConfig;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The app's start registers the crash callback; a crash report carries the six newest log files. */
@RunWith(RobolectricTestRunner.class)
public class CrashCallbackTest {

    @Test
    public void aCrashReportAttachesTheSixNewestLogFiles() throws Exception {
        File logDir = BasicConfig.getInstance().getLogDir();
        assertTrue(logDir.isDirectory() || logDir.mkdirs());
        long now = System.currentTimeMillis();
        File[] logs = new File[7];
        for (int i = 0; i < logs.length; i++) {
            logs[i] = new File(logDir, "logs_" + i + ".txt");
            // The exists() check lets a file left over from an earlier run pass.
            assertTrue(logs[i].createNewFile() || logs[i].exists());
            // Ages run from 7 minutes old for i = 0 to 1 minute old for i = 6, so logs[0] is the
            // oldest and the other six are the newest.
            assertTrue(logs[i].setLastModified(now - (logs.length - i) * 60_000L));
        }

        Thread worker = new Thread(() -> {
            throw new IllegalStateException("boom");
        }, "worker");
        worker.start();
        // The uncaught-exception handler runs on the dying thread, so join returns only after it
        // has finished and before the log is read.
        worker.join();

        List<ShadowLog.LogItem> reports = ShadowLog.getLogsForTag("CrashReport");
        assertFalse(reports.isEmpty());
        String report = reports.get(reports.size() - 1).msg;
        for (int i = 1; i < logs.length; i++) {
            assertTrue(report, report.contains(logs[i].getAbsolutePath()));
        }
        assertFalse("the oldest of seven is left out", report.contains(logs[0].getAbsolutePath()));
    }
}
