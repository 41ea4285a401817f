package com.dorvarex.live.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import callme.backend.CallmeServer;

import com.dorvarex.callme.CallmeApplication;
import com.dorvarex.callme.ShadowMMKV;
import com.dorvarex.callme.ShadowObjectBoxNative;
import com.dorvarex.callme.initialization.BuildConfig;
import com.dorvarex.callme.initialization.CallmeLibraryInitializer;
import com.dorvarex.live.LiveActivity;
import com.dorvarex.live.R;
import com.dorvarex.live.RoleType;
import com.dorvarex.live.api.ILiveGlobalService;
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

/**
 * LIVE-INVITE: a guest invites an anchor to a call; once the anchor accepts, the guest enters the anchor's room and
 * sees the anchor on its seat, and itself on the mic.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CallmeApplication.class,
        shadows = {ShadowMMKV.class, ShadowObjectBoxNative.Loader.class, ShadowObjectBoxNative.Store.class},
        instrumentedPackages = {"com.tencent.mmkv", "io.objectbox"})
public class LinkMicInviteTest {

    @After
    public void stopServer() {
        CallmeServer.stop(BuildConfig.service_appid_product);
        AuthModel.logout();
    }

    @Test
    public void anAcceptedInviteTakesTheGuestIntoTheAnchorsRoom() throws InterruptedException {
        CallmeServer server = CallmeServer.start(BuildConfig.service_appid_product);
        Robolectric.setupContentProvider(CallmeLibraryInitializer.class);
        AuthModel.requestVerificationCode(91, "9000000004");
        AuthModel.loginWithVerificationCode(91, "9000000004", AuthModel.lastCode(91, "9000000004"));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The module start runs once a process; this test's Application is a new one, so the service is handed it.
        ServiceAxis.getService(ILiveGlobalService.class).init(app);
        Robolectric.buildActivity(FragmentActivity.class).setup();

        LinkMicInviteSender.INSTANCE.sendInvite(8001L, 77L, 8001L, null, 1, "", false, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.answerInvite(77L, false));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("a refused invite opens no room", shadowOf(app).getNextStartedActivity());

        LinkMicInviteSender.INSTANCE.sendInvite(8001L, 77L, 8001L, null, 1, "", false, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.answerInvite(77L, true));
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("the accepted invite opens the room", started);
        assertEquals(LiveActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(8001L, started.getLongExtra("live_room_sid", 0L));
        assertEquals(77L, started.getLongExtra("live_room_owner_id", 0L));
        assertEquals(RoleType.Audience, started.getSerializableExtra("live_room_role_key"));
        assertTrue(server.members(8001L).contains(AuthModel.getUid()));

        // in the room, the seats taken when the anchor accepted show the anchor's video and the guest's camera
        LiveActivity room = Robolectric.buildActivity(LiveActivity.class, started).setup().get();
        ViewGroup hostVideo = room.findViewById(R.id.liveHostVideoContainer);
        ViewGroup guestVideo = room.findViewById(R.id.liveGuestVideoContainer);
        for (int i = 0; i < 300 && !(guestVideo.getChildAt(0) instanceof ThunderPlayerView); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the anchor's video shows", hostVideo.getChildAt(0) instanceof ThunderPlayerView);
        assertTrue("the guest is on the mic: its camera shows", guestVideo.getChildAt(0) instanceof ThunderPlayerView);
    }
}
