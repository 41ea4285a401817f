/*
 * Checks the call-invite flows between a guest and an anchor. In the first test the logged-in
 * guest sends an invite for anchor 77 in room 8001, and the backend answers it. A refusal starts
 * no activity. An acceptance opens the live activity as audience with the room's sid and owner,
 * and the test waits until the guest's video container holds a player view. The other two tests
 * share two helpers. callTheAnchorAtHome logs the anchor in at home and hands the backend a call
 * from uid 4242 into room 8101. acceptAndEnterTheRoom presses the dialog's positive button, builds
 * the room as owner and waits until the backend seats the anchor. The third test first declines
 * the dialog, opens the home from the notification's intent and then accepts.
 */
package com.dorvarex.live.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import callme.backend.CallmeServer;

import com.dorvarex.callme.CallmeApplication;
import com.dorvarex.callme.CallmeStartTest;
import com.dorvarex.callme.ShadowMMKV;
import com.dorvarex.callme.ShadowObjectBoxNative;
import com.dorvarex.callme.framework.util.StorageManager;
import com.dorvarex.callme.initialization.BuildConfig;
import com.dorvarex.callme.initialization.CallmeLibraryInitializer;
import com.dorvarex.live.LiveActivity;
import com.dorvarex.live.R;
import com.dorvarex.live.RoleType;
import com.dorvarex.hostclient.home.HomeActivity;
import com.dorvarex.live.api.ILiveGlobalService;
import com.dorvarex.live.notify.KeepAliveService;
import com.google.protobuf.nano.MessageNano;
import com.thunder.livesdk.video.ThunderPlayerView;
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import tv.athena.auth.api.AuthModel;
import tv.athena.core.axis.ServiceAxis;

/**
 * A guest invites an anchor to a call; once the anchor accepts, the guest enters the anchor's room and
 * sees the anchor on its seat, and itself on the mic. An anchor at home answers a guest's call from the home,
 * or from the ringing notification.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CallmeApplication.class,
        shadows = {ShadowMMKV.class, ShadowObjectBoxNative.Loader.class, ShadowObjectBoxNative.Store.class,
                ShadowObjectBoxNative.Boxes.class},
        instrumentedPackages = {"com.tencent.mmkv", "io.objectbox"})
public class LinkMicInviteTest {

    @After
    public void stopServer() {
        // Stops the backend for the app id that each test started it with, and logs out the user
        // that the test logged in.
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
        // Builds and resumes a plain activity before the invite is sent.
        Robolectric.buildActivity(FragmentActivity.class).setup();

        // Sends an invite to uid 77 for room 8001; these are the values that the intent checks
        // below expect.
        LinkMicInviteSender.INSTANCE.sendInvite(8001L, 77L, 8001L, null, 1, "", false, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The backend returns true only if an invite for 77 is pending; false answers it as a
        // refusal.
        assertTrue(server.answerInvite(77L, false));
        shadowOf(Looper.getMainLooper()).idle();
        // A refused invite must leave no activity start recorded.
        assertNull("a refused invite opens no room", shadowOf(app).getNextStartedActivity());

        // The same invite is sent again, this time to be accepted.
        LinkMicInviteSender.INSTANCE.sendInvite(8001L, 77L, 8001L, null, 1, "", false, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.answerInvite(77L, true));
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("the accepted invite opens the room", started);
        assertEquals(LiveActivity.class.getName(), started.getComponent().getClassName());
        // The room's sid, owner and role travel as intent extras under these keys; 0 is the
        // default returned when a key is missing.
        assertEquals(8001L, started.getLongExtra("live_room_sid", 0L));
        assertEquals(77L, started.getLongExtra("live_room_owner_id", 0L));
        assertEquals(RoleType.Audience, started.getSerializableExtra("live_room_role_key"));
        // The backend has the guest in the room's members before the live activity is even built.
        assertTrue(server.members(8001L).contains(AuthModel.getUid()));

        // in the room, the seats taken when the anchor accepted show the anchor's video and the guest's camera
        LiveActivity room = Robolectric.buildActivity(LiveActivity.class, started).setup().get();
        // The host container is checked only after the loop below, which waits on the guest
        // container alone.
        ViewGroup hostVideo = room.findViewById(R.id.liveHostVideoContainer);
        ViewGroup guestVideo = room.findViewById(R.id.liveGuestVideoContainer);
        // Waits up to 300 rounds of 10 ms, about 3 seconds, until the guest's container holds a
        // player view.
        for (int i = 0; i < 300 && !(guestVideo.getChildAt(0) instanceof ThunderPlayerView); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the anchor's video shows", hostVideo.getChildAt(0) instanceof ThunderPlayerView);
        assertTrue("the guest is on the mic: its camera shows", guestVideo.getChildAt(0) instanceof ThunderPlayerView);
    }

    /** The anchor logs in to its home; the guest 4242 then calls it into its room 8101. Answers the anchor's uid. */
    private long callTheAnchorAtHome(CallmeServer server, String phone, String extend) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Runs the module start step once for this test's process.
        CallmeStartTest.startModules();
        // the module start runs once a process: this test's Application is handed to the services that keep one
        ServiceAxis.getService(ILiveGlobalService.class).init(app);
        // Hands this test's Application to the storage manager as well.
        StorageManager.INSTANCE.setAppContext(app);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Logs in with the given phone and opens the home; the uid read next is that of the
        // logged-in anchor.
        CallmeStartTest.openHome(phone);
        long anchor = AuthModel.getUid();
        // A call into room 8101 that offers the anchor position 1, with the given extend string.
        LpfLiveinterconnect.InviteLiveInterconnectReq call = new LpfLiveinterconnect.InviteLiveInterconnectReq();
        call.sid = 8101L;
        call.inviteUid = anchor;
        call.inviteSid = 8101L;
        call.position = 1;
        call.extend = extend;
        // The uid header makes the backend treat the call as sent by uid 4242.
        server.handle("lpfLiveinterconnect", "inviteLiveInterconnect", MessageNano.toByteArray(call),
                Collections.singletonMap("uid", "4242"));
        // Runs the main looper, so the call reaches the anchor's client; the callers then read the
        // dialog from the latest alert dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return anchor;
    }

    /** The anchor accepts the call's dialog: it enters its room as owner and takes the offered seat. */
    private void acceptAndEnterTheRoom(CallmeServer server, long anchor) throws InterruptedException {
        // Presses the positive button of the most recent alert dialog, which is expected to be the
        // call's dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), started.getComponent().getClassName());
        // Accepting opens the live room with the anchor as its owner.
        assertEquals(RoleType.Owner, started.getSerializableExtra("live_room_role_key"));
        Robolectric.buildActivity(LiveActivity.class, started).setup();
        // Waits up to 200 rounds of 10 ms, about 2 seconds, for the backend to seat the anchor in
        // room 8101.
        for (int i = 0; i < 200 && !server.seated(8101L).contains(anchor); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the anchor took the offered seat", server.seated(8101L).contains(anchor));
    }

    @Test
    public void anAnchorAtHomeAcceptsAGuestsCallInItsRoom() throws InterruptedException {
        CallmeServer server = CallmeServer.start(BuildConfig.service_appid_product);
        // An empty extend string is passed with this call.
        long anchor = callTheAnchorAtHome(server, "9000000006", "");
        acceptAndEnterTheRoom(server, anchor);
    }

    @Test
    public void theRingingNotificationOpensTheHomeToAnswerTheCall() throws InterruptedException {
        CallmeServer server = CallmeServer.start(BuildConfig.service_appid_product);
        // This call carries a non-empty JSON extend string.
        long anchor = callTheAnchorAtHome(server, "9000000007", "{\"inviteMethod\":1,\"channelPkg\":\"com.ai.fly\"}");
        // Presses the negative button of the call's dialog; the test then expects a service start.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        // Takes the next recorded service start, which is expected to start the keep-alive
        // service.
        Intent ring = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Creates the service and delivers that intent with flags 0 and start id 1, so it posts
        // its foreground notification.
        KeepAliveService service = Robolectric.buildService(KeepAliveService.class, ring).create().startCommand(0, 1).get();
        // Reads the intent saved in the notification's content PendingIntent, which is the intent
        // a tap on the notification would send.
        Intent tap = shadowOf(shadowOf(service).getLastForegroundNotification().contentIntent).getSavedIntent();
        // The count of shown dialogs is taken before the home opens, so the check below can prove
        // that exactly one new dialog appeared.
        int shown = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(HomeActivity.class, tap).setup();
        assertEquals("the home asks about the call", shown + 1, ShadowDialog.getShownDialogs().size());
        // The latest alert dialog is now the one the home just showed, so accepting it follows the
        // same path as accepting at home.
        acceptAndEnterTheRoom(server, anchor);
    }
}
