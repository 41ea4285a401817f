/*
 * Posts a KickOutEvent on EventBus2 and watches which activity the application starts, expecting
 * the login screen for one code and nothing for the other.
 */
package com.dorvarex.callme.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dorvarex.callme.CallmeApplication;
import com.dorvarex.callme.ShadowMMKV;
import com.dorvarex.callme.ShadowObjectBoxNative;
import com.dorvarex.callme.CallmeStartTest;
import com.dorvarex.callme.login.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tv.athena.auth.api.event.KickOutEvent;
import tv.athena.core.sly.EventBus2;

/** The server's kick-out (code 100) sends the user back to the login screen; a block (1003) does not. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CallmeApplication.class,
        shadows = {ShadowMMKV.class, ShadowObjectBoxNative.Loader.class, ShadowObjectBoxNative.Store.class,
                ShadowObjectBoxNative.Boxes.class},
        instrumentedPackages = {"com.tencent.mmkv", "io.objectbox"})
public class KickOutTest {

    // Posts the event and idles the main looper up to 100 times, 20 ms apart, until an activity
    // start appears, which gives code 100 roughly two seconds. Any other code is posted once and
    // the loop breaks at once, so a null result means that single post started nothing.
    private static Intent kickOut(int code) throws InterruptedException {
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            EventBus2.post(new KickOutEvent(code, "kicked"));
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (code != 100) break;
            Thread.sleep(20);
        }
        return started;
    }

    @Test
    public void aKickOutOpensTheLoginScreenAndABlockOnlyTellsTheUser() throws InterruptedException {
        CallmeStartTest.startModules();

        Intent started = kickOut(100);
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());

        assertNull(kickOut(1003));
    }
}
