/*
 * Launches the full-screen login, taps its phone button and checks the started intent. That intent
 * must target PhoneLoginActivity and carry 7 under the phone login's "from" extra key. RxJava's IO
 * scheduler is replaced by the trampoline so IO work runs on the calling thread during the test,
 * and tearDown resets the plugins so later tests get the default schedulers.
 */
package com.duowan.minivideo.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.duowan.baseui.basecomponent.AppStateManager;
import com.duowan.minivideo.SodaTestApplication;
import com.duowan.minivideo.login.ui.PhoneLoginActivity;
import com.duowan.minivideo.main.R;
import com.yy.mobile.config.BasicConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
@Config(application = SodaTestApplication.class)
public class LoginActivityTest {

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    // The full-screen login's phone button opens the phone login, telling it the login came from here (7).
    @Test
    public void mobileButtonOpensPhoneLogin() {
        // With the trampoline, work the activity subscribes on the IO scheduler completes before
        // setup returns.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        AppStateManager.getInstance().setStatus(1);
        BasicConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Runs anything the activity posted during setup before the button is tapped.
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.login_mobile).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhoneLoginActivity.class.getName(), next.getComponent().getClassName());
        // The default of 0 makes a missing extra fail instead of passing.
        assertEquals(7, next.getIntExtra(PhoneLoginActivity.Companion.getEXTRA_KEY_FROM(), 0));
    }
}
