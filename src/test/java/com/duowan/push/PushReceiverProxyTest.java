/*
 * Sends a push-click broadcast the way the push SDK would and checks the activity the app starts.
 * The test first empties the app's foreground activity stack so the receiver finds no open screen.
 * It then sends an explicit broadcast carrying the click event, message id, channel and a JSON
 * body as UTF-8 bytes. After idling, it reads the started intent from the application shadow and
 * checks its component, its data, the two extras taken from the push, and a preference flag.
 */
package com.duowan.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.duowan.baseapi.lifecycle.AppForegroundState;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.pref.PreferenceStore;
import com.yy.mobile.config.BasicConfig;
import com.yy.pushsvc.receiver.YYPushMsgReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

/**
 * A clicked push notification reaches the manifest's push receiver; with no screen of the
 * app open it starts the app at its launch screen, which carries the video the push names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushReceiverProxyTest {

    @Test
    public void clickStartsAppWithPushedVideo() {
        Application app = RuntimeEnvironment.getApplication();
        BasicConfig.getInstance().setAppContext(app);
        // The screens that earlier tests' apps left open are gone with those apps.
        AppForegroundState state = ServiceLocator.getService(AppForegroundState.class);
        // Each activity still on the stack is passed to onActivityDestroyed of the state's
        // lifecycle callbacks, which leaves the stack empty before the broadcast.
        for (Activity left : state.getActivityStack()) {
            state.getLifecycleCallbacks().onActivityDestroyed(left);
        }
        // The body's skiplink becomes the started intent's data, and its resid query value, 99,
        // arrives as the long extra video_res_id.
        String body = "{\"pushId\":42,\"skiplink\":\"sodamobile://ShortVideo/Detail?resid=99\"}";
        // setPackage makes the broadcast explicit to this app, so only the app's own receiver for
        // the push action gets it.
        app.sendBroadcast(new Intent(YYPushMsgReceiver.ACTION).setPackage(app.getPackageName())
                .putExtra(YYPushMsgReceiver.EXTRA_EVENT, YYPushMsgReceiver.EVENT_CLICKED)
                .putExtra(YYPushMsgReceiver.EXTRA_MSG_ID, 7L)
                .putExtra(YYPushMsgReceiver.EXTRA_CHANNEL, "fcm")
                .putExtra(YYPushMsgReceiver.EXTRA_BODY, body.getBytes(StandardCharsets.UTF_8)));
        // Idling runs the receiver on the main looper before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        // The launcher is compared by class name string.
        assertEquals("com.duowan.minivideo.LauncherActivity", started.getComponent().getClassName());
        assertEquals("sodamobile://ShortVideo/Detail?resid=99", started.getDataString());
        // The EXTRA_FROM value is checked exactly, and 0 would mean it was missing.
        assertEquals(13, started.getIntExtra("EXTRA_FROM", 0));
        assertEquals(99L, started.getLongExtra("video_res_id", 0));
        // The receiver also stores a flag in preferences, and the test reads it back.
        assertTrue(PreferenceStore.getInstance().getBoolean("Source_From_Push_Key", false));
    }
}
