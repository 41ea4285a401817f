package com.bi.minivideo.laucher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.bi.basesdk.laucher.IInitializeService;
import com.bi.basesdk.netmonitor.NetWorkEvent;
import com.bi.basesdk.util.NetworkUtils2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

/** The module's monitor (started by InitializeManager from the app's start) posts each connectivity change; a loss is posted after 2 s unless a network comes back. */
@RunWith(RobolectricTestRunner.class)
// the module starts once a process: a sandbox of its own (as a new process) so that this test's app start is the one that starts it
@Config(instrumentedPackages = "com.bi.minivideo.laucher")
public class NetWorkMonitorTest {

    private void broadcast(Application app, NetworkInfo active) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(active);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectivityChangesArePostedAndALossWaitsTwoSeconds() {
        Application app = RuntimeEnvironment.getApplication();
        // the app's start hands the module its IInitializeService and starts it
        assertSame(InitializeManager.INSTANCE, IInitializeService.InitializeServiceHolder.getService());
        assertTrue(InitializeManager.INSTANCE.isInitializeFinished());

        broadcast(app, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(NetWorkEvent.WIFI, NetworkUtils2.netWorkType);
        assertEquals(0, NetworkUtils2.state);

        broadcast(app, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("no loss posted before 2 s", 0, NetworkUtils2.state);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(NetWorkEvent.STATE_ERROR, NetworkUtils2.state);
        assertEquals(NetWorkEvent.INVALID_NETWORKTYPE, NetworkUtils2.netWorkType);
        assertEquals("the loss tells the lost network", NetWorkEvent.WIFI, NetworkUtils2.preNetWorkType);

        broadcast(app, null);
        broadcast(app, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals("a network back within 2 s cancels the loss", 0, NetworkUtils2.state);
        assertEquals(NetWorkEvent.MOBILE, NetworkUtils2.netWorkType);
    }
}
