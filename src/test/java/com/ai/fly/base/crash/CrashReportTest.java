/*
 * Checks that FlyApplication's start installs crash reporting. An uncaught exception on a
 * background thread must be logged under the tag CrashReport, and ShadowLog captures that log. The
 * message must carry the hdid both as guid and as a `<br/>`-separated hdid field, and the logged
 * throwable must be the one that was thrown.
 */
package com.ai.fly.base.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ai.fly.FlyApplication;
import com.ai.fly.utils.AppInfoUtil;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The app's start sets crash reporting up; a crash is reported with the device's hdid attached. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    @Test
    public void aCrashAfterTheStartIsReportedWithTheHdid() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof FlyApplication);
        // The exception escapes the thread's run method, so it reaches the uncaught-exception
        // handling that the start installed.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("boom");
        }, "worker");
        worker.start();
        // The uncaught handler runs on the dying thread before it ends, so join guarantees the
        // report is logged before the logs are read.
        worker.join();

        List<ShadowLog.LogItem> reports = ShadowLog.getLogsForTag("CrashReport");
        assertFalse(reports.isEmpty());
        String hdid = AppInfoUtil.getHdid2();
        assertFalse(hdid.isEmpty());
        // The latest report is taken because earlier CrashReport entries from the start may
        // already be in the log.
        ShadowLog.LogItem report = reports.get(reports.size() - 1);
        assertTrue(report.msg, report.msg.contains("guid=" + hdid) && report.msg.contains("<br/>hdid=" + hdid));
        assertEquals("boom", report.throwable.getMessage());
    }
}
