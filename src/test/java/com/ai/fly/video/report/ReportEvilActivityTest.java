/*
 * Each test builds the report screen with a target id and an extra id, taps submit through
 * submit(), and reads what the fake backend recorded. An accepted report closes the screen, while
 * one the backend refuses or one that never reaches it leaves the screen open. Each test starts
 * its own backend and stops it afterwards, so recorded calls from one test never show up in
 * another.
 */
package com.ai.fly.video.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ai.fly.R;
import com.ai.fly.base.wup.VF.ReportEvilReq;


import fly.backend.FlyServer;
import fly.backend.TestEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The report screen sends its report to the backend and closes once it is taken. */
@RunWith(RobolectricTestRunner.class)
public class ReportEvilActivityTest {
    private FlyServer server;

    @Before
    public void startBackend() throws Exception {
        server = new FlyServer().start();
        TestEnvironment.use();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /**
     * Waits in two stages. First it waits up to 5 s for a reportEvil call to be recorded, without
     * running the main looper. Then it runs up to 50 rounds of 20 ms (about 1 s), idling the main
     * looper so a reply can finish the activity. When no call ever arrives, the first stage uses
     * its full 5 s.
     */
    private ReportEvilActivity submit(long targetId, long extraId) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportEvilActivity.class)
                .putExtra("from", 1).putExtra("target_id", targetId).putExtra("extra_id", extraId);
        ActivityController<ReportEvilActivity> controller = Robolectric.buildActivity(ReportEvilActivity.class, intent).setup();
        ReportEvilActivity activity = controller.get();
        activity.findViewById(R.id.submit_tv).performClick();
        long end = System.currentTimeMillis() + 5000;
        while (server.calls("reportEvil").isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        for (int i = 0; i < 50 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void aReportedVideoReachesTheBackendAndTheScreenCloses() throws Exception {
        ReportEvilActivity activity = submit(42L, 7L);

        // The recorded request is what the screen sent; for a screen opened with from set to 1,
        // the test expects iType 2.
        ReportEvilReq sent = (ReportEvilReq) server.calls("reportEvil").get(0).request;
        assertEquals(42L, sent.lId);
        assertEquals(7L, sent.lExId);
        assertEquals(2, sent.iType);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRefusedReportKeepsTheScreenOpen() throws Exception {
        ReportEvilActivity activity = submit(0L, 0L);

        assertEquals(1, server.calls("reportEvil").size());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aReportThatCannotBeSentKeepsTheScreenOpen() throws Exception {
        // the backend cannot be reached: its address refuses the connection
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            // Port 0 lets the system pick a free port. Once the try block closes the socket
            // nothing listens there, so a request routed through that port is refused.
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        ReportEvilActivity activity = submit(42L, 7L);

        assertTrue(server.calls("reportEvil").isEmpty());
        assertFalse(activity.isFinishing());
    }
}
