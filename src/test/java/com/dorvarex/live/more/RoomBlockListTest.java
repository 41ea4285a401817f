/*
 * Covers the room's block list and being kicked, each test running against a fresh in-process
 * backend that @After stops before logging out. openBlockList does the shared setup: it logs in,
 * opens the room as owner and puts a guest on the mic through the view model. It then opens the
 * more sheet, taps its fourth entry and returns the block list already laid out, so its rows have
 * view holders. Each unblock test first bars one user's chat on the server, then taps that row's
 * button and compares both the list and the server's barred set. One test routes the disable call
 * to a handler that refuses it.
 */
package com.dorvarex.live.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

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
import com.dorvarex.live.api.ILiveService;
import com.dorvarex.live.api.LiveRoomBuilder;
import com.google.protobuf.nano.MessageNano;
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
import org.robolectric.shadows.ShadowToast;

import tv.athena.auth.api.AuthModel;
import tv.athena.core.axis.ServiceAxis;
import tv.athena.live.api.roominfo.MicInfo;
import tv.athena.service.api.SvcServers;

/** The anchor lets a user barred from the room's chat speak again, from the block list; a kicked user leaves. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CallmeApplication.class,
        shadows = {ShadowMMKV.class, ShadowObjectBoxNative.Loader.class, ShadowObjectBoxNative.Store.class},
        instrumentedPackages = {"com.tencent.mmkv", "io.objectbox"})
public class RoomBlockListTest {

    @After
    public void stopServer() {
        // Stops the backend for the app id used at start; logging out clears the session for the
        // next test.
        CallmeServer.stop(BuildConfig.service_appid_product);
        AuthModel.logout();
    }

    @Test
    public void aKickedGuestLeavesTheRoom() {
        CallmeServer server = CallmeServer.start(BuildConfig.service_appid_product);
        Robolectric.setupContentProvider(CallmeLibraryInitializer.class);
        AuthModel.requestVerificationCode(91, "9000000009");
        AuthModel.loginWithVerificationCode(91, "9000000009", AuthModel.lastCode(91, "9000000009"));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Joins room 7006 as an audience member rather than as owner; the logged-in uid is the one
        // the server kicks below.
        ServiceAxis.getService(ILiveService.class).goToLiveAsAudien(new LiveRoomBuilder(app, 7006L, 45L));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        LiveActivity activity = Robolectric.buildActivity(LiveActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The server kicks the logged-in user from room 7006; the idle delivers the kick, after
        // which the activity must be finishing.
        server.kick(7006L, AuthModel.getUid());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the room closes", activity.isFinishing());
    }

    /**
     * Logs the anchor in with the phone, opens room sid as its owner with the guest on the mic, and opens the
     * block list from the more sheet; returns the list, laid out.
     */
    private static RecyclerView openBlockList(long sid, long guestUid, String phone) {
        // Login and permissions repeat the single-test setup, parameterised by the phone number so
        // each test uses its own account.
        Robolectric.setupContentProvider(CallmeLibraryInitializer.class);
        AuthModel.requestVerificationCode(91, phone);
        AuthModel.loginWithVerificationCode(91, phone, AuthModel.lastCode(91, phone));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Opens the room as its owner, with the logged-in uid as the room's uid.
        ServiceAxis.getService(ILiveService.class).goToLiveAsOwner(new LiveRoomBuilder(app, sid, AuthModel.getUid()));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        LiveActivity activity = Robolectric.buildActivity(LiveActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The guest goes on the mic with audio open directly through the view model, without a
        // server round trip.
        LpfLiveinterconnect.LiveInterconnectInfo guest = new LpfLiveinterconnect.LiveInterconnectInfo();
        guest.user = new LpfUser.UserInfo();
        guest.user.uid = guestUid;
        ViewModelProviders.of(activity).get(LiveViewModel.class)
                .onRoomInfoChange(new MicInfo(guest, MicInfo.MicStatus.AUDIO_OPEN));

        activity.findViewById(R.id.moreSettingsIcon).performClick();
        // Lets a second of fake time pass so the sheet's tap throttle lets the next tap through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MoreSettingsDialog more = (MoreSettingsDialog) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MoreSettingsDialog).findFirst().orElse(null);
        // Null here means the more sheet never showed.
        assertNotNull(more);
        RecyclerView grid = more.requireView().findViewById(R.id.rl_list);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 600);
        // Position 3 is the blocked-users entry, one after admins.
        grid.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.iv_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment blocked = activity.getSupportFragmentManager().findFragmentByTag("BlockListFragment");
        assertNotNull("the block list opens", blocked);
        RecyclerView list = blocked.requireView().findViewById(R.id.block_list_rv);
        // Layout creates the rows' view holders; without it, callers' lookups of position 0 return
        // null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 900);
        // The activity is not returned; callers reach the backend only through their own server
        // reference.
        return list;
    }

    @Test
    public void theAnchorUnblocksAUser() {
        CallmeServer server = CallmeServer.start(BuildConfig.service_appid_product);
        // Bars user 99 from chat in room 7004 before the room opens, so the list loads with
        // exactly that one row.
        server.disableText(7004L, 99L);
        RecyclerView list = openBlockList(7004L, 99L, "9000000006");
        assertEquals(1, list.getAdapter().getItemCount());
        // Taps unblock on the only row; the idle lets the request and its answer finish.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.block_choice_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Both sides are checked: the server's barred set is empty and the client has dropped the
        // row.
        assertTrue("the server lets the user speak again", server.textDisabled(7004L).isEmpty());
        assertEquals("the row leaves the list", 0, list.getAdapter().getItemCount());
    }

    @Test
    public void unblockingTwiceBeforeTheAnswerKeepsTheListUp() {
        CallmeServer server = CallmeServer.start(BuildConfig.service_appid_product);
        server.disableText(7008L, 98L);
        RecyclerView list = openBlockList(7008L, 98L, "9000000010");

        // the unblock button is tapped twice before the first answer arrives: both answers are successes
        android.view.View unblock = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.block_choice_button);
        // Both clicks happen before any idle, so two requests are sent before either answer is
        // handled. The second success finds the row already gone, yet the list must still end
        // empty and the server clear.
        unblock.performClick();
        unblock.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(server.textDisabled(7008L).isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void aRefusedUnblockSaysSoAndKeepsTheRow() {
        CallmeServer server = CallmeServer.start(BuildConfig.service_appid_product);
        server.disableText(7009L, 97L);
        // the backend refuses to lift the bar
        SvcServers.register(BuildConfig.service_appid_product, (name, func, request, headers) -> {
            if ("lpfChannel.disableUser".equals(name + "." + func)) {
                LpfChannel.DisableUserResp refused = new LpfChannel.DisableUserResp();
                // A non-zero code, which the client must report as a refusal, as the toast
                // assertion below requires.
                refused.code = 1;
                return MessageNano.toByteArray(refused);
            }
            return server.handle(name, func, request, headers);
        });
        RecyclerView list = openBlockList(7009L, 97L, "9000000011");

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.block_choice_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The refusal shows the failed-unblock toast, keeps the row and leaves user 97 barred on
        // the server.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.block_failed_unblock),
                ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(java.util.Collections.singleton(97L), server.textDisabled(7009L));
    }
}
