/*
 * Starts an in-process backend, logs a user in by verification code and opens room 7003 as its
 * owner. It then makes user 77 a manager of that room through the channel API and puts a guest on
 * the mic. Finally it taps through the more-settings sheet to the admin list and checks the list's
 * row count against the server's manager set. Each step is followed by a main-looper idle, so the
 * work the room and its callbacks post has run before the next step reads the UI. The @After
 * method stops the backend and logs out, so the next test starts with no running server and no
 * session.
 */
package com.dorvarex.live.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import callme.backend.CallmeServer;

import com.dorvarex.callme.CallmeApplication;
import com.dorvarex.callme.ShadowMMKV;
import com.dorvarex.callme.ShadowObjectBoxNative;
import com.dorvarex.callme.initialization.BuildConfig;
import com.dorvarex.callme.initialization.CallmeLibraryInitializer;
import com.dorvarex.live.LiveActivity;
import com.dorvarex.live.LiveViewModel;
import com.dorvarex.live.R;
import com.dorvarex.live.admin.ui.UserManagerListFragment;
import com.dorvarex.live.api.ILiveService;
import com.dorvarex.live.api.LiveRoomBuilder;
import com.yy.liveplatform.proto.nano.LpfChannel;
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect;
import com.yy.liveplatform.proto.nano.LpfUser;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tv.athena.auth.api.AuthModel;
import tv.athena.core.axis.ServiceAxis;
import tv.athena.live.api.roominfo.MicInfo;
import tv.athena.live.component.business.channel.impl.ChannelCommonImpl;
import tv.athena.live.utils.ServiceUtils;
import tv.athena.service.api.MessageResponse;
import tv.athena.service.api.ServiceFailResult;

/** The anchor opens the room's settings and sees the room's admins, as the server keeps them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CallmeApplication.class,
        shadows = {ShadowMMKV.class, ShadowObjectBoxNative.Loader.class, ShadowObjectBoxNative.Store.class},
        instrumentedPackages = {"com.tencent.mmkv", "io.objectbox"})
public class RoomAdminListTest {

    @After
    public void stopServer() {
        // Stops the backend for the same app id the test started it with; logging out clears the
        // session the test created.
        CallmeServer.stop(BuildConfig.service_appid_product);
        AuthModel.logout();
    }

    @Test
    public void theAnchorSeesTheRoomsAdmins() {
        CallmeServer server = CallmeServer.start(BuildConfig.service_appid_product);
        // Robolectric creates the initializer provider and runs its onCreate, as Android would at
        // process start.
        Robolectric.setupContentProvider(CallmeLibraryInitializer.class);
        AuthModel.requestVerificationCode(91, "9000000005");
        // Logs in with the last code the backend issued for the same two arguments, so the code
        // never leaves the process.
        AuthModel.loginWithVerificationCode(91, "9000000005", AuthModel.lastCode(91, "9000000005"));
        Application app = RuntimeEnvironment.getApplication();
        // Grants audio, camera and storage permissions up front on Robolectric's shadow
        // application.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        long me = AuthModel.getUid();
        // Going live only requests an activity start; Robolectric does not launch it, so the test
        // reads that intent and builds the activity itself.
        ServiceAxis.getService(ILiveService.class).goToLiveAsOwner(new LiveRoomBuilder(app, 7003L, me));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        // setup() takes the activity through create, start, postCreate, resume and visible.
        LiveActivity activity = Robolectric.buildActivity(LiveActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Makes user 77 a manager of room 7003 on the server; get() returns a fresh response
        // message, success and failure are ignored, and the assertions read the result back from
        // the server instead.
        ChannelCommonImpl.editChannelManager(7003L, 77L, true, new ServiceUtils.CallBack<LpfChannel.EditChannelManagerResp>() {
            @Override
            public LpfChannel.EditChannelManagerResp get() {
                return new LpfChannel.EditChannelManagerResp();
            }

            @Override
            public void onMessageSuccess(MessageResponse<LpfChannel.EditChannelManagerResp> response) {
            }

            @Override
            public void onMessageFail(ServiceFailResult result, Exception e) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        // The guest with uid 88 is fed straight into the view model as a room-info change with
        // audio open, without a server round trip.
        LpfLiveinterconnect.LiveInterconnectInfo guest = new LpfLiveinterconnect.LiveInterconnectInfo();
        guest.user = new LpfUser.UserInfo();
        guest.user.uid = 88L;
        ViewModelProviders.of(activity).get(LiveViewModel.class)
                .onRoomInfoChange(new MicInfo(guest, MicInfo.MicStatus.AUDIO_OPEN));
        activity.findViewById(R.id.moreSettingsIcon).performClick();
        // The settings' buttons take a tap that comes 800 ms after the last one (the clock starts near 0).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Finds the dialog by type among the activity's fragments; the result is null if the sheet
        // never showed, which the next assertion reports.
        MoreSettingsDialog more = (MoreSettingsDialog) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MoreSettingsDialog).findFirst().orElse(null);
        assertNotNull("the room's settings open", more);
        RecyclerView grid = more.requireView().findViewById(R.id.rl_list);
        // RecyclerView creates view holders only during layout; without this measure and layout,
        // findViewHolderForAdapterPosition would return null.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 600);
        assertEquals("beauty, sticker, admins, blocked, camera, online users", 6, grid.getAdapter().getItemCount());
        // Position 2 is the admins entry, in the order listed in the assertion above.
        grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment admins = activity.getSupportFragmentManager().findFragmentByTag("UserManagerListFragment");
        assertNotNull("the admin list opens", admins);
        RecyclerView list = admins.requireView().findViewById(R.id.manager_list_rv);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 900);
        // One row is expected, for user 77 added above, and that count must equal the server's
        // manager list for the room.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(server.managers(7003L).size(), list.getAdapter().getItemCount());
    }
}
