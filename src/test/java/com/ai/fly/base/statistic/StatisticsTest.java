package com.ai.fly.base.statistic;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ai.fly.base.wup.ZCOMM.ReportEventReq;
import com.dralavo.commonutil.util.statistics.StatisticsManager;


import fly.backend.FlyServer;
import fly.backend.TestEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start registers its statistics back ends, so an event sent through the
 * StatisticsManager fan-out reaches the backend's event report (commui.reportEvent).
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    private FlyServer server;

    @After
    public void stopBackend() {
        server.stop();
    }

    private boolean reported(String event) {
        for (FlyServer.Call call : server.calls("reportEvent")) {
            if (event.equals(((ReportEventReq) call.request).sType)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void anEventOfTheAppReachesTheBackendReport() throws Exception {
        server = new FlyServer().start();
        TestEnvironment.use();

        assertTrue(StatisticsManager.getInstance().getService(HiidoStatistics.class) instanceof HiidoStatistics);
        assertTrue(StatisticsManager.getInstance().getService(FirebaseStatistics.class) instanceof FirebaseStatistics);
        StatisticsManager.getInstance().onEvent("MainTabClick");

        long end = System.currentTimeMillis() + 5000;
        while (!reported("MainTabClick") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(reported("MainTabClick"));
        // the report's own successful call is not reported in turn (which would report without end)
        Thread.sleep(500);
        assertFalse(reported("OkhttpCallSuccess"));
    }
}
