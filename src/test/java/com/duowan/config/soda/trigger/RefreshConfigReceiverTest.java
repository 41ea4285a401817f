/*
 * Subscribes to the event bus's ConfigRefreshTask events, sends the refresh action as a
 * package-scoped broadcast so the registered receiver gets it, and counts the tasks posted.
 */
package com.duowan.config.soda.trigger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.duowan.basesdk.EventBus;
import com.duowan.config.soda.event.ConfigRefreshTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * The refresh broadcast reaches the manifest's receiver, which asks the bus's
 * ConfigRefreshTask to fetch the config again; other actions ask nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RefreshConfigReceiverTest {

    @Test
    public void refreshBroadcastPostsTask() {
        Application app = RuntimeEnvironment.getApplication();
        List<ConfigRefreshTask> tasks = new ArrayList<>();
        Disposable d = EventBus.getDefault().toObservable(ConfigRefreshTask.class).subscribe(tasks::add);

        // setPackage keeps the broadcast within the app, and the looper drain delivers it, because
        // broadcasts are dispatched on the main looper.
        app.sendBroadcast(new Intent("action.com.duowan.config.refresh").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, tasks.size());

        // Calling onReceive directly with another action tests the receiver's own check of the
        // action, apart from any intent filter.
        new RefreshConfigReceiver().onReceive(app, new Intent("action.other"));
        assertEquals(1, tasks.size());
        d.dispose();
    }
}
