/*
 * Sends one synthetic tap to the avatar screen's image container and checks when the activity
 * starts finishing. It must not finish once the tasks due at that moment have run, and must finish
 * after the clock passes the double-tap timeout.
 */
package com.duowan.minivideo.community.personal;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.duowan.minivideo.SodaTestApplication;
import com.duowan.minivideo.main.R;
import com.yy.mobile.config.BasicConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The full-screen avatar closes on a single tap, and not while a tap could still be
 * the start of a double tap.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SodaTestApplication.class)
public class AvatarViewActivityTest {

    @Test
    public void singleTapCloses() {
        Application app = RuntimeEnvironment.getApplication();
        BasicConfig.getInstance().setAppContext(app);
        AvatarViewActivity activity = Robolectric.buildActivity(AvatarViewActivity.class).setup().get();
        View image = activity.findViewById(R.id.imageContainer);

        // Both events share the same down time and the point (10, 10), with the up 50 ms after the
        // down, so together they make one short tap without movement.
        long now = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // idle runs only the tasks due now, so a delayed single-tap confirmation is still queued
        // and the activity must not be finishing yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        // Moving the clock past the double-tap timeout, plus a 50 ms margin, lets the delayed
        // confirmation run, and only then does the tap close the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50));
        assertTrue(activity.isFinishing());
    }
}
