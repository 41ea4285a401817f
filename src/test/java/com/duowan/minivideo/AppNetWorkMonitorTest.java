/*
 * Checks that AppNetWorkMonitor turns connectivity broadcasts into NetWorkEvent posts on the
 * default EventBus. The test collects every posted event and registers the monitor. It then
 * changes the shadowed ConnectivityManager's active network and sends the connectivity broadcast.
 * A connect must post at once. A loss must post nothing until two seconds of main-looper time have
 * passed.
 */
package com.duowan.minivideo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.netmonitor.NetWorkEvent;
import com.yy.mobile.config.BasicConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * The monitor that the deferred start registers turns connectivity broadcasts into
 * NetWorkEvent posts; a lost network is told only after 2 seconds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppNetWorkMonitorTest {

    @Test
    public void connectivityChangesArePosted() {
        Application app = RuntimeEnvironment.getApplication();
        BasicConfig.getInstance().setAppContext(app);
        List<NetWorkEvent> events = new ArrayList<>();
        // Events are kept in arrival order, so index 0 is the Wi-Fi connect and index 1 is the
        // later loss.
        Disposable d = EventBus.getDefault().toObservable(NetWorkEvent.class).subscribe(events::add);
        AppNetWorkMonitor monitor = new AppNetWorkMonitor(app);
        monitor.registerNetWorkMonitor();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The receiver runs on the main looper, so without this idle the list would still be empty
        // at the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events.size());
        assertEquals(0, events.get(0).state);
        assertEquals(ConnectivityManager.TYPE_WIFI, events.get(0).newNetWorkType);

        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // Still one event: idle() runs only what is due now, and the loss is held back.
        assertEquals(1, events.size());
        // Advancing the looper clock by two seconds brings the delayed loss post due, which makes
        // the count 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2, events.size());
        assertEquals(-1, events.get(1).state);
        assertEquals(-1, events.get(1).newNetWorkType);
        assertEquals("the loss tells the lost network", ConnectivityManager.TYPE_WIFI, events.get(1).lastNetWorkType);

        // Unregistering and disposing keep the receiver and subscription from seeing broadcasts or
        // events in later tests of the same process.
        monitor.unRegisterNetWorkMonitor();
        d.dispose();
    }
}
