/*
 * Starts the backend, runs the library initializer, signs a user in and stores an achievement list
 * and a team achievement for that uid as JSON. It then asks IncomeApi for both and checks the
 * parsed values. Both queries are issued back to back and the checks run only after the main
 * looper is idled. Either onFail throws, which fails the test with the error code.
 */
package com.selnovel.live.gift;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import callme.backend.CallmeServer;

import com.dorvarex.callme.CallmeApplication;
import com.dorvarex.callme.ShadowMMKV;
import com.dorvarex.callme.ShadowObjectBoxNative;
import com.dorvarex.callme.initialization.BuildConfig;
import com.dorvarex.callme.initialization.CallmeLibraryInitializer;
import com.selnovel.live.gift.bean.AchievementItem;
import com.selnovel.live.gift.bean.MyTeamAchievement;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tv.athena.auth.api.AuthModel;
import tv.athena.core.axis.ServiceAxis;

/** The anchor's income and team income, asked of the backend through IncomeApi. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CallmeApplication.class,
        shadows = {ShadowMMKV.class, ShadowObjectBoxNative.Loader.class, ShadowObjectBoxNative.Store.class},
        instrumentedPackages = {"com.tencent.mmkv", "io.objectbox"})
public class IncomeApiTest {

    // Stops the backend and logs out, so the next test starts with no server and no signed-in
    // user.
    @After
    public void stopServer() {
        CallmeServer.stop(BuildConfig.service_appid_product);
        AuthModel.logout();
    }

    // Verification-code login: request a code, log in with the last code issued for that phone,
    // save a user record, and return the uid the login set.
    private static long signIn(String phone) {
        AuthModel.requestVerificationCode(91, phone);
        AuthModel.loginWithVerificationCode(91, phone, AuthModel.lastCode(91, phone));
        AuthModel.saveUserInfo(AuthModel.getUid(), "anchor", null, false);
        return AuthModel.getUid();
    }

    @Test
    public void anAnchorGetsItsIncomeAndItsTeamIncome() {
        CallmeServer server = CallmeServer.start(BuildConfig.service_appid_product);
        // Runs the library initializer as its content provider would at app start, before sign-in
        // and the IncomeApi lookup.
        Robolectric.setupContentProvider(CallmeLibraryInitializer.class);
        long uid = signIn("9000000001");
        // The stored list has one item with income 120, so exactly one AchievementItem is
        // expected.
        server.putAchievement(uid, "{\"extend\":\"p2\",\"items\":[{\"date\":20261214,\"income\":120,\"duration\":300}]}");
        server.putTeamAchievement(uid, "{\"income\":900,\"memberCount\":3}");
        IncomeApi api = ServiceAxis.getService(IncomeApi.class);

        List<AchievementItem> items = new ArrayList<>();
        api.queryMyAchievement(new PersionIncomeCallback() {
            @Override public void onSuccess(List<? extends AchievementItem> list) { items.addAll(list); }
            @Override public void onFail(int errorCode, Exception ex) { throw new AssertionError(errorCode); }
        });
        // A one-slot array lets the anonymous callback store its result, since locals captured by
        // inner classes must be effectively final.
        MyTeamAchievement[] team = new MyTeamAchievement[1];
        api.queryMyTeamAchievement(1, 20, 0L, 0L, new TeamIncomeCallback() {
            @Override public void onSuccess(MyTeamAchievement result) { team[0] = result; }
            @Override public void onFail(int errorCode, Exception ex) { throw new AssertionError(errorCode); }
        });
        // Runs the main-looper work, so callbacks posted there have run before the checks read
        // items and team[0].
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, items.size());
        assertEquals(Integer.valueOf(20261214), items.get(0).getDate());
        assertEquals(Long.valueOf(120), items.get(0).getIncome());
        // Income 900 and memberCount 3 come straight from the team JSON stored above.
        assertEquals(Long.valueOf(900), team[0].getIncome());
        assertEquals(Integer.valueOf(3), team[0].getMemberCount());
    }
}
