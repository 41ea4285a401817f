/*
 * Checks that the anchor can invite a listed viewer onto the mic. The test first places a viewer
 * in channel 7011 by handing an entrance request straight to the backend. The anchor then logs in
 * and opens the room as owner. A guest uid is put on the mic so that the room's settings list
 * their entries. The test opens the "More" sheet, taps its sixth entry to open the online users
 * and finds the viewer's row by uid. It taps invite on that row and finally asks the backend
 * whether an invite for the viewer is pending.
 */
package com.dorvarex.live.dialog;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvarex.callme.CallmeApplication;
import com.dorvarex.callme.ShadowMMKV;
import com.dorvarex.callme.ShadowObjectBoxNative;
import com.dorvarex.callme.initialization.BuildConfig;
import com.dorvarex.callme.initialization.CallmeLibraryInitializer;
import com.dorvarex.live.LiveActivity;
import com.dorvarex.live.LiveViewModel;
import com.dorvarex.live.R;
import com.dorvarex.live.api.ILiveService;
import com.dorvarex.live.api.LiveRoomBuilder;
import com.dorvarex.live.more.MoreSettingsDialog;
import com.google.protobuf.nano.MessageNano;
import com.yy.liveplatform.proto.nano.LpfChannel;
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect;
import com.yy.liveplatform.proto.nano.LpfUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import callme.backend.CallmeServer;
import tv.athena.auth.api.AuthModel;
import tv.athena.core.axis.ServiceAxis;
import tv.athena.live.api.roominfo.MicInfo;

/** The anchor opens the room's online users from the "More" sheet and invites a viewer onto the mic. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CallmeApplication.class,
        shadows = {ShadowMMKV.class, ShadowObjectBoxNative.Loader.class, ShadowObjectBoxNative.Store.class},
        instrumentedPackages = {"com.tencent.mmkv", "io.objectbox"})
public class InviteUserDialogTest {

    @After
    public void stopServer() {
        // Stops the backend for the app id the test started it with, and logs out the anchor that
        // the test logged in.
        CallmeServer.stop(BuildConfig.service_appid_product);
        AuthModel.logout();
    }

    @Test
    public void theAnchorInvitesAViewerFromTheOnlineUsers() throws Exception {
        CallmeServer server = CallmeServer.start(BuildConfig.service_appid_product);
        Robolectric.setupContentProvider(CallmeLibraryInitializer.class);
        // A viewer is already in channel 7011 (entered from its own device).
        long viewer = 60011L;
        // A serialized entrance request goes into the backend's handler directly, so the viewer
        // joins the channel without a second client or device.
        LpfChannel.EntranceChannelReq entrance = new LpfChannel.EntranceChannelReq();
        entrance.uid = viewer;
        entrance.sid = 7011L;
        entrance.entrance = true;
        // The header map names the caller's uid; it matches entrance.uid, so the backend treats
        // the request as coming from the viewer itself.
        server.handle("lpfChannel", "entranceChannel", MessageNano.toByteArray(entrance),
                Collections.singletonMap("uid", String.valueOf(viewer)));

        AuthModel.requestVerificationCode(91, "9000000311");
        AuthModel.loginWithVerificationCode(91, "9000000311", AuthModel.lastCode(91, "9000000311"));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The logged-in user opens room 7011 as its owner, so the sheet below is shown as it is
        // for an anchor.
        ServiceAxis.getService(ILiveService.class).goToLiveAsOwner(new LiveRoomBuilder(app, 7011L, AuthModel.getUid()));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        LiveActivity activity = Robolectric.buildActivity(LiveActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // A guest is on the mic: the room's settings list their entries once the room knows its mic.
        LpfLiveinterconnect.LiveInterconnectInfo guest = new LpfLiveinterconnect.LiveInterconnectInfo();
        guest.user = new LpfUser.UserInfo();
        guest.user.uid = 88L;
        // Reports guest 88 on the mic with audio open through the same view-model entry point that
        // room updates use.
        ViewModelProviders.of(activity).get(LiveViewModel.class)
                .onRoomInfoChange(new MicInfo(guest, MicInfo.MicStatus.AUDIO_OPEN));
        activity.findViewById(R.id.moreSettingsIcon).performClick();
        // Advances the main looper's clock by one second, so posted or delayed work that shows the
        // sheet gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Yields null if the sheet was never added, in which case the next line fails.
        MoreSettingsDialog more = (MoreSettingsDialog) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MoreSettingsDialog).findFirst().orElse(null);
        RecyclerView grid = more.requireView().findViewById(R.id.rl_list);
        // A RecyclerView creates its view holders only when it is laid out, so without measure and
        // layout the lookup by position below would return null.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 600);
        // Position 5 is the entry expected to open the online users; it depends on the order of
        // entries in the sheet's grid.
        grid.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.iv_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The dialog is looked up by the tag it is shown with; null here means tapping the entry
        // did not open it.
        InviteUserDialog online = (InviteUserDialog) activity.getSupportFragmentManager().findFragmentByTag("InviteUserDialog");
        assertNotNull("the online users open", online);
        RecyclerView list = online.requireView().findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 900);
        // Reads the rows from the adapter's data, not from the views, so the viewer can be found
        // by uid whatever its row.
        List<LpfUser.UserInfo> rows = online.getAdapter().getData();
        int row = -1;
        // The loop does not stop at a match, so if the uid occurs more than once the last matching
        // row is used.
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).uid == viewer) {
                row = i;
            }
        }
        assertTrue("the viewer is listed", row >= 0);
        // The list was laid out 900 px tall just above, so the view holder at that row is expected
        // to exist.
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tv_invite).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // answerInvite returns true only if the backend holds an invite for the viewer; the false
        // argument answers it as a refusal.
        assertTrue("the server has the viewer's invite", server.answerInvite(viewer, false));
    }
}
