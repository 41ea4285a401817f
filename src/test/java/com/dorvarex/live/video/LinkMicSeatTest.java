/*
 * Drives a link-mic exchange from the anchor's side, simulating the guest by calling the server's
 * handler with the guest's uid in the headers. The anchor logs in and opens room SID as owner, and
 * the guest sends the same invite twice. The first invite is refused with cancel, the second
 * accepted with confirm. After acceptance the test waits until both video containers hold a
 * ThunderPlayerView and checks the seat order; the guest's close request must then finish the
 * activity. Where one idle is not enough, waitFor polls with real sleeps between main-looper
 * idles.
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

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import callme.backend.CallmeServer;

import com.dorvarex.callme.CallmeApplication;
import com.dorvarex.callme.ShadowMMKV;
import com.dorvarex.callme.ShadowObjectBoxNative;
import com.dorvarex.callme.initialization.BuildConfig;
import com.dorvarex.callme.initialization.CallmeLibraryInitializer;
import com.dorvarex.live.LiveActivity;
import com.dorvarex.live.R;
import com.dorvarex.live.api.ILiveGlobalService;
import com.dorvarex.live.api.ILiveService;
import com.dorvarex.live.api.LiveRoomBuilder;
import com.dorvarex.live.dialog.AcceptOnMicDialogFragment;
import com.google.protobuf.nano.MessageNano;
import com.thunder.livesdk.video.ThunderPlayerView;
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect;

import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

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
 * An anchor in its room refuses, then accepts a guest's link-mic invite onto a seat; both go on the mic:
 * the anchor's camera and the guest's video show (link-mic, room-info, broadcast and video-area components); when the
 * guest hangs up, the room closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CallmeApplication.class,
        shadows = {ShadowMMKV.class, ShadowObjectBoxNative.Loader.class, ShadowObjectBoxNative.Store.class},
        instrumentedPackages = {"com.tencent.mmkv", "io.objectbox"})
public class LinkMicSeatTest {
    // GUEST is the uid on the simulated guest's requests; SID is the room both sides use.
    private static final long GUEST = 77L;
    private static final long SID = 9101L;

    @After
    public void stopServer() {
        CallmeServer.stop(BuildConfig.service_appid_product);
        AuthModel.logout();
    }

    // Polls up to 300 times, sleeping 10 ms and idling the main looper each time, about 3 s in
    // all. It returns silently on timeout, so callers assert the condition afterwards.
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A request of the guest, who is on another device. */
    private static void guestSends(CallmeServer server, String function, MessageNano request) {
        // The uid header marks the guest as the sender; the reply is not used, and the test
        // watches the anchor's UI instead.
        server.handle("lpfLiveinterconnect", function, MessageNano.toByteArray(request),
                Collections.singletonMap("uid", String.valueOf(GUEST)));
    }

    /** The accept-on-mic dialog the room shows for an invite. */
    private static DialogFragment inviteDialog(Fragment room) throws InterruptedException {
        DialogFragment[] dialog = new DialogFragment[1];
        waitFor(() -> {
            // The dialog is a child of the room fragment, not of the activity; a dialog that is no
            // longer added is not taken.
            for (Fragment f : room.getChildFragmentManager().getFragments()) {
                if (f instanceof AcceptOnMicDialogFragment && f.isAdded()) dialog[0] = (DialogFragment) f;
            }
            return dialog[0] != null;
        });
        // Fails if no dialog appeared within waitFor's limit.
        assertTrue("the invite asks the anchor", dialog[0] != null);
        return dialog[0];
    }

    @Test
    public void theAnchorTakesTheSeatUntilTheGuestHangsUp() throws InterruptedException {
        CallmeServer server = CallmeServer.start(BuildConfig.service_appid_product);
        Robolectric.setupContentProvider(CallmeLibraryInitializer.class);
        AuthModel.requestVerificationCode(91, "9000000041");
        AuthModel.loginWithVerificationCode(91, "9000000041", AuthModel.lastCode(91, "9000000041"));
        long anchor = AuthModel.getUid();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The global live service is initialised before the room opens.
        ServiceAxis.getService(ILiveGlobalService.class).init(app);

        ServiceAxis.getService(ILiveService.class).goToLiveAsOwner(new LiveRoomBuilder(app, SID, anchor));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        LiveActivity activity = Robolectric.buildActivity(LiveActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The invite targets the anchor in the same room and seat position 1.
        LpfLiveinterconnect.InviteLiveInterconnectReq invite = new LpfLiveinterconnect.InviteLiveInterconnectReq();
        invite.sid = SID;
        invite.inviteUid = anchor;
        invite.inviteSid = SID;
        invite.position = 1;
        invite.businessType = 1;
        // The room is the activity's first fragment; invite dialogs show in its child fragment
        // manager.
        Fragment room = activity.getSupportFragmentManager().getFragments().get(0);

        guestSends(server, "inviteLiveInterconnect", invite);
        inviteDialog(room).requireView().findViewById(R.id.tv_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // answerInvite now returns false because the refusal already answered the invite, and no
        // seat was taken.
        assertFalse("the refusal answered the invite", server.answerInvite(anchor, true));
        assertTrue("a refused invite takes no seat", server.seated(SID).isEmpty());

        // The same invite is sent again, so a fresh dialog must appear for the accept path.
        guestSends(server, "inviteLiveInterconnect", invite);
        inviteDialog(room).requireView().findViewById(R.id.tv_confirm).performClick();
        ViewGroup hostVideo = activity.findViewById(R.id.liveHostVideoContainer);
        ViewGroup guestVideo = activity.findViewById(R.id.liveGuestVideoContainer);
        waitFor(() -> hostVideo.getChildAt(0) instanceof ThunderPlayerView && guestVideo.getChildAt(0) instanceof ThunderPlayerView);
        // The server seats the guest first, then the anchor.
        assertEquals(Arrays.asList(GUEST, anchor), server.seated(SID));
        assertTrue("the anchor's camera shows in the room", hostVideo.getChildAt(0) instanceof ThunderPlayerView);
        assertTrue("so does the guest's video", guestVideo.getChildAt(0) instanceof ThunderPlayerView);

        // The guest closes the link; the anchor's room must finish and the guest video area must
        // end empty.
        LpfLiveinterconnect.CloseLiveInterconnectReq close = new LpfLiveinterconnect.CloseLiveInterconnectReq();
        close.sid = SID;
        close.closeUid = GUEST;
        guestSends(server, "closeLiveInterconnect", close);
        waitFor(activity::isFinishing);
        assertTrue("the guest hung up: the room closes", activity.isFinishing());
        assertEquals(0, guestVideo.getChildCount());
    }
}
