/*
 * Puts an anchor record with price 10 on the backend, signs a guest in, grants the call
 * permissions and enters the anchor's room through ILiveService. LiveActivity is built from the
 * intent that started. The buttons fragment is found by a depth-first search of the fragment tree,
 * and the recharge countdown must be absent before any anchor info arrives. Feeding the view model
 * a mic change that opens the anchor's video makes the room fetch the price and the balance. With
 * the guest holding no coins, the countdown dialog then appears under the buttons fragment.
 */
package com.selnovel.live.gift;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;

import callme.backend.CallmeServer;

import com.dorvarex.callme.CallmeApplication;
import com.dorvarex.callme.ShadowMMKV;
import com.dorvarex.callme.ShadowObjectBoxNative;
import com.dorvarex.callme.initialization.BuildConfig;
import com.dorvarex.callme.initialization.CallmeLibraryInitializer;
import com.dorvarex.live.LiveActivity;
import com.dorvarex.live.LiveViewModel;
import com.dorvarex.live.api.ILiveService;
import com.dorvarex.live.api.LiveRoomBuilder;
import com.dorvarex.live.video.AboveVideoButtonsFragment;
import com.selnovel.live.gift.dialog.RechargeCountDownDialog;
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect;
import com.yy.liveplatform.proto.nano.LpfUser;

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
import tv.athena.revenue.api.RevenueService;

/**
 * In a paid call, the room asks the wallet for the guest's coin balance once the anchor's price is known;
 * the wallet's change listener hears the balance, and a balance that buys no more minutes shows the recharge countdown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CallmeApplication.class,
        shadows = {ShadowMMKV.class, ShadowObjectBoxNative.Loader.class, ShadowObjectBoxNative.Store.class},
        instrumentedPackages = {"com.tencent.mmkv", "io.objectbox"})
public class WalletBalanceTest {

    // Resets the backend, the revenue state and the login, so no test sees another's wallet or
    // user.
    @After
    public void stopServer() {
        CallmeServer.stop(BuildConfig.service_appid_product);
        RevenueService.reset();
        AuthModel.logout();
    }

    // Depth-first: each fragment is tested itself, then its child manager is searched, so a nested
    // one is found. Returns the first match in list order, or null when no fragment matches.
    private static AboveVideoButtonsFragment buttons(FragmentManager fragments) {
        for (Fragment f : fragments.getFragments()) {
            if (f instanceof AboveVideoButtonsFragment) {
                return (AboveVideoButtonsFragment) f;
            }
            AboveVideoButtonsFragment inner = buttons(f.getChildFragmentManager());
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    @Test
    public void anEmptyWalletShowsTheRechargeCountdown() {
        CallmeServer server = CallmeServer.start(BuildConfig.service_appid_product);
        long anchor = 61L;
        // Price 10 in the anchor's record is the figure the guest's balance is measured against
        // later.
        server.putUser(anchor, "{\"uid\":" + anchor + ",\"type\":2,\"nickname\":\"Asha\",\"price\":10}");
        Robolectric.setupContentProvider(CallmeLibraryInitializer.class);
        AuthModel.requestVerificationCode(91, "9000000061");
        AuthModel.loginWithVerificationCode(91, "9000000061", AuthModel.lastCode(91, "9000000061"));
        Application app = RuntimeEnvironment.getApplication();
        // Granted on the application before the room opens, so permission checks for these three
        // succeed.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The room is started from the application, so the next intent is read from the
        // application's shadow, not from an activity.
        ServiceAxis.getService(ILiveService.class).goToLiveAsAudien(new LiveRoomBuilder(app, 7061L, anchor));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        LiveActivity activity = Robolectric.buildActivity(LiveActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The search starts at the activity's own manager; a null result fails the next assertion.
        AboveVideoButtonsFragment buttons = buttons(activity.getSupportFragmentManager());
        assertNotNull(buttons);
        assertNull("no anchor price yet: no countdown",
                buttons.getChildFragmentManager().findFragmentByTag(RechargeCountDownDialog.TAG));

        // The anchor opens the video: the room asks for the anchor's record (its price), then for the balance.
        LpfLiveinterconnect.LiveInterconnectInfo other = new LpfLiveinterconnect.LiveInterconnectInfo();
        // Only the uid is set, matching the anchor, so the mic change is the anchor's.
        other.user = new LpfUser.UserInfo();
        other.user.uid = anchor;
        // Fed straight to the view model, which is the point where the room starts its price and
        // balance requests.
        ViewModelProviders.of(activity).get(LiveViewModel.class)
                .onRoomInfoChange(new MicInfo(other, MicInfo.MicStatus.VIDEO_OPEN));
        // Runs the replies to those requests before the dialog is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull("0 coins at 10 a minute: the recharge countdown shows",
                buttons.getChildFragmentManager().findFragmentByTag(RechargeCountDownDialog.TAG));
    }
}
