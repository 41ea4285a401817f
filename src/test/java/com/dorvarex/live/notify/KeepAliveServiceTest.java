/*
 * Checks the keep-alive service for an invite received while the app is in the background. It
 * empties the reported process list and lets the shadow media player play, then starts the service
 * and builds it by hand. It checks the foreground notification's title and that the ring is
 * playing. After that it sends the stop broadcast and checks that the player field is cleared and
 * the player released.
 */
package com.dorvarex.live.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import com.dorvarex.callme.CallmeApplication;
import com.dorvarex.live.R;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** An invitation that comes while the app is in the background rings, with a foreground notification. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CallmeApplication.class)
public class KeepAliveServiceTest {

    @Test
    public void anInviteInTheBackgroundRingsUntilTheRingIsStopped() {
        Application app = RuntimeEnvironment.getApplication();
        // Reports no running processes, which is the background case the test name describes.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.emptyList());
        // Gives every media source a 1000 ms duration and no preparation delay, so the shadow
        // player can prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));

        // startKeepAlive only requests the service start; the test reads the intent and builds the
        // service itself, running onCreate and onStartCommand with flags 0 and start id 1.
        KeepAliveService.startKeepAlive(app, new byte[]{1, 2}, 42L, true);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(KeepAliveService.class.getName(), started.getComponent().getClassName());
        KeepAliveService service = Robolectric.buildService(KeepAliveService.class, started).create().startCommand(0, 1).get();

        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(app.getString(R.string.notification_title), notification.extras.getString(Notification.EXTRA_TITLE));
        // The player is held in a private field, read here by reflection.
        MediaPlayer ring = ReflectionHelpers.getField(service, "mediaPlayer");
        assertTrue(ring.isPlaying());

        // The broadcast is delivered when the main looper idles; then the field must be null and
        // the player in its END state.
        app.sendBroadcast(new Intent("STOP_PLAY_MEDIA"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ReflectionHelpers.getField(service, "mediaPlayer"));
        assertEquals("the stopped ring is released", ShadowMediaPlayer.State.END, shadowOf(ring).getState());
    }
}
