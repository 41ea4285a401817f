/*
 * Checks the audience entry path end to end against an in-process backend. The test starts the
 * backend, runs the library initializer, logs in and grants media permissions, then asks the live
 * service to enter room 7001 as audience. It builds the activity from the intent the service
 * started and checks the view model's role, tag, room id and owner. It then polls the backend
 * until the logged-in uid shows up among the room's heartbeats. The @After method undoes both the
 * backend start and the login, so each test begins with neither.
 */
package com.dorvarex.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.ViewModelProviders;

import callme.backend.CallmeServer;

import com.dorvarex.callme.CallmeApplication;
import com.dorvarex.callme.ShadowMMKV;
import com.dorvarex.callme.ShadowObjectBoxNative;
import com.dorvarex.callme.initialization.BuildConfig;
import com.dorvarex.callme.initialization.CallmeLibraryInitializer;
import com.dorvarex.live.api.ILiveService;
import com.dorvarex.live.api.LiveRoomBuilder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tv.athena.auth.api.AuthModel;
import tv.athena.core.axis.ServiceAxis;

/** The live service enters the channel, then opens the live room with the role, owner and token. */
// The room's components (channel, heartbeat) start through the live component framework
@RunWith(RobolectricTestRunner.class)
@Config(application = CallmeApplication.class,
        shadows = {ShadowMMKV.class, ShadowObjectBoxNative.Loader.class, ShadowObjectBoxNative.Store.class},
        instrumentedPackages = {"com.tencent.mmkv", "io.objectbox"})
public class LiveRoomEnterTest {

    @After
    public void stopServer() {
        // Stops the backend under the same app id that the test passed to start, so the next test
        // can start a new one.
        CallmeServer.stop(BuildConfig.service_appid_product);
        AuthModel.logout();
    }

    @Test
    public void anAudienceEntersTheRoomOfTheAnchor() throws InterruptedException {
        CallmeServer server = CallmeServer.start(BuildConfig.service_appid_product);
        // Runs the library initializer content provider, much as Android would at app start,
        // before any service or login call is made.
        Robolectric.setupContentProvider(CallmeLibraryInitializer.class);
        AuthModel.requestVerificationCode(91, "9000000003");
        // lastCode reads the code that the backend issued for the request on the line above, so
        // the request must come first.
        AuthModel.loginWithVerificationCode(91, "9000000003", AuthModel.lastCode(91, "9000000003"));
        Application app = RuntimeEnvironment.getApplication();
        // Grants these permissions in advance through the shadow application, so no runtime
        // permission request has to be answered.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // The second argument is the room sid (7001) and the third is the owner uid (42), as the
        // checks on the room manager below confirm.
        LiveRoomBuilder builder = new LiveRoomBuilder(app, 7001L, 42L);
        // The label comes back as the view model's role tag, which is checked further down.
        builder.setLabel("room-token");
        ServiceAxis.getService(ILiveService.class).goToLiveAsAudien(builder);
        // Runs the queued main-looper tasks, so the activity start that the service posts is
        // recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        // Takes the next recorded activity intent, or null if the service started none.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("the live room is opened", started);
        assertEquals(LiveActivity.class.getName(), started.getComponent().getClassName());

        // Builds the activity from that same intent, so its extras carry the role, sid and owner;
        // setup drives it through create, start and resume.
        LiveActivity activity = Robolectric.buildActivity(LiveActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Expects the live fragment to be the first fragment the activity added.
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof LiveFragment);
        LiveViewModel room = ViewModelProviders.of(activity).get(LiveViewModel.class);
        assertEquals(RoleType.Audience, room.getRole());
        assertEquals("room-token", room.getRoleTag());
        assertEquals(Long.valueOf(7001L), room.getRoomManager().getSid());
        assertEquals(42L, room.getRoomManager().getRoomOwnerUid());
        assertNotNull(activity.findViewById(R.id.video_buttons_container));
        // the room's channel component keeps this member in the channel with its heartbeat
        long uid = AuthModel.getUid();
        // Waits at most 300 rounds of 10 ms, about 3 seconds. Each round runs the main looper, so
        // any heartbeat work posted there can go ahead.
        for (int i = 0; i < 300 && !server.heartbeats(7001L).contains(uid); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more after the loop, so a timeout fails with this message instead of
        // passing without a word.
        assertTrue("the server hears the heartbeat", server.heartbeats(7001L).contains(uid));
    }
}
