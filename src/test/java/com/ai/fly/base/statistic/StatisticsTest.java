package com.ai.fly.base.statistic;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ai.fly.base.wup.ZCOMM.ReportEventReq;
import com.dralavo.arch.ComponentRegistry;
import com.dralavo.commonutil.util.EnvSwitcher;
import com.dralavo.commonutil.util.EnvUtils;
import com.dralavo.commonutil.util.statistics.StatisticsManager;

import java.lang.reflect.Field;
import java.util.Map;

import fly.backend.FlyServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * FLY-STATS: the app's start registers its statistics back ends, so an event sent through the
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
