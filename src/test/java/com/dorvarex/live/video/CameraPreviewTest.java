/*
 * Checks that a guest's camera button turns the camera preview off and on again. A listener
 * registered on the shared ThunderBlotProxy records the latest preview start or stop in a
 * one-element array. The test joins room 7301 as audience, taps switchCameraStatus twice, and
 * after each tap checks that flag and the guest video container. @After removes the listener
 * before stopping the server and logging out, so it does not outlive this test instance.
 */
package com.dorvarex.live.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import callme.backend.CallmeServer;

import com.dorvarex.callme.CallmeApplication;
import com.dorvarex.callme.ShadowMMKV;
import com.dorvarex.callme.ShadowObjectBoxNative;
import com.dorvarex.callme.initialization.BuildConfig;
import com.dorvarex.callme.initialization.CallmeLibraryInitializer;
import com.dorvarex.live.LiveActivity;
import com.dorvarex.live.R;
import com.dorvarex.live.api.ILiveService;
import com.dorvarex.live.api.LiveRoomBuilder;
import com.thunder.livesdk.video.ThunderPlayerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tv.athena.auth.api.AuthModel;
import tv.athena.core.axis.ServiceAxis;
import tv.athena.live.basesdk.thunder.BaseViewModel;
import tv.athena.live.basesdk.thunder.ThunderBlotProxy;

/** In the room, the guest's camera button stops and starts the camera preview (the broadcast component). */
@RunWith(RobolectricTestRunner.class)
@Config(application = CallmeApplication.class,
        shadows = {ShadowMMKV.class, ShadowObjectBoxNative.Loader.class, ShadowObjectBoxNative.Store.class},
        instrumentedPackages = {"com.tencent.mmkv", "io.objectbox"})
public class CameraPreviewTest {
    // Last preview state reported by the proxy; false until an event arrives. An array lets the
    // anonymous listener write it.
    private final boolean[] previewing = new boolean[1];
    // Overrides only the two preview callbacks, each setting the flag.
    private final BaseViewModel previewListener = new BaseViewModel() {
        @Override
        public void onStartPreview() {
            previewing[0] = true;
        }

        @Override
        public void onStopPreview() {
            previewing[0] = false;
        }
    };

    @After
    public void stopServer() {
        // The proxy is a shared singleton, so without this removal later tests' preview events
        // would still reach this instance.
        ThunderBlotProxy.Companion.getInstance().removeEventListener(previewListener);
        CallmeServer.stop(BuildConfig.service_appid_product);
        AuthModel.logout();
    }

    @Test
    public void theCameraButtonStopsAndStartsThePreview() {
        CallmeServer.start(BuildConfig.service_appid_product);
        Robolectric.setupContentProvider(CallmeLibraryInitializer.class);
        AuthModel.requestVerificationCode(91, "9000000031");
        AuthModel.loginWithVerificationCode(91, "9000000031", AuthModel.lastCode(91, "9000000031"));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registered before the room opens, so preview events raised while the room starts are
        // recorded too.
        ThunderBlotProxy.Companion.getInstance().addEventListener(previewListener);

        ServiceAxis.getService(ILiveService.class).goToLiveAsAudien(new LiveRoomBuilder(app, 7301L, 52L));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        LiveActivity activity = Robolectric.buildActivity(LiveActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup guestVideo = activity.findViewById(R.id.liveGuestVideoContainer);

        // The first tap turns the camera off: the preview must stop and the guest video area must
        // be emptied.
        activity.findViewById(R.id.switchCameraStatus).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("camera off: no preview", previewing[0]);
        assertEquals(0, guestVideo.getChildCount());

        // The second tap turns it back on: the proxy reports a start and a ThunderPlayerView
        // becomes the container's first child.
        activity.findViewById(R.id.switchCameraStatus).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("camera on: the preview runs", previewing[0]);
        assertTrue("the preview shows in the guest's video area", guestVideo.getChildAt(0) instanceof ThunderPlayerView);
    }
}
