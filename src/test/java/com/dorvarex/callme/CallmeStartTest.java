package com.dorvarex.callme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import callme.backend.CallmeServer;

import com.dorvarex.callme.framework.rxbus.RxBus;
import com.dorvarex.callme.framework.util.MmkvPreferences;
import com.dorvarex.callme.initialization.BuildConfig;
import com.dorvarex.callme.initialization.CallmeLibraryInitializer;
import com.dorvarex.callme.login.ILoginService;
import com.dorvarex.callme.login.R;
import com.dorvarex.callme.login.activity.EULAActivity;
import com.dorvarex.callme.login.activity.LoginActivity;
import com.dorvarex.hostclient.home.HomeActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tv.athena.auth.api.AuthModel;
import tv.athena.auth.api.event.KickOutEvent;
import tv.athena.core.axis.ServiceAxis;
import tv.athena.config.manager.AppConfig;
import tv.athena.core.sly.EventBus2;


/**
 * The start of com.dorvarex.callme as Android runs it: the library initializer (a provider) first, then the screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CallmeApplication.class,
        shadows = {ShadowMMKV.class, ShadowObjectBoxNative.Loader.class, ShadowObjectBoxNative.Store.class,
                ShadowObjectBoxNative.Boxes.class},
        instrumentedPackages = {"com.tencent.mmkv", "io.objectbox"})
public class CallmeStartTest {

    /** Starts the modules as Android would, through the declared provider. */
    static void startModules() {
        Robolectric.setupContentProvider(CallmeLibraryInitializer.class);
    }

    @After
    public void stopServer() {
        CallmeServer.stop(BuildConfig.service_appid_product);
    }

    /** Runs the main thread's queue until the view shows text (background work posts back to it). */
    private static void idleUntilText(TextView view) throws InterruptedException {
        for (int i = 0; i < 200 && view.getText().length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The start: the login screen (through ILoginService), the EULA agreed for the phone login, an SMS login
     * through the sign-in stand-in, then the anchor check with the backend (ApplyAnchorViewModel) and, for an
     * anchor, the home (IHostClientService.toMain).
     */
    @Test
    public void anAnchorLogsInWithPhoneAndSmsCodeAndReachesTheHome() throws InterruptedException {
        CallmeServer server = CallmeServer.start(BuildConfig.service_appid_product);
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimCountryIso("in");
        startModules();

        ServiceAxis.getService(ILoginService.class).toLoginActivity(RuntimeEnvironment.getApplication());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started).setup().get();

        Intent eula = new Intent(login, EULAActivity.class).putExtra("type", 3).putExtra("action", "eula_action_phone");
        Robolectric.buildActivity(EULAActivity.class, eula).setup().get().findViewById(R.id.btn_agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        idleUntilText(login.findViewById(R.id.tv_regioncode));
        assertEquals("+91", ((TextView) login.findViewById(R.id.tv_regioncode)).getText().toString());

        ((EditText) login.findViewById(R.id.et_phone)).setText("9876543210");
        login.findViewById(R.id.btn_request_sms).performClick();
        ((EditText) login.findViewById(R.id.et_sms)).setText(AuthModel.lastCode(91, "9876543210"));
        login.findViewById(R.id.btn_login).performClick();
        long uid = AuthModel.getUid();
        server.putUser(uid, "{\"uid\":" + uid + ",\"type\":2}");
        shadowOf(Looper.getMainLooper()).idle();

        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(login.isFinishing());
        Robolectric.buildActivity(HomeActivity.class, home).setup();
    }

    @Test
    public void moduleStartCopiesTheDokyPaySwitchFromTheConfigCenter() {
        startModules();

        AppConfig.put("show_doky_pay", "1");
        assertTrue(MmkvPreferences.Companion.getInstance().getBoolean("show_doky_pay", false));
        AppConfig.put("show_doky_pay", "0");
        assertFalse(MmkvPreferences.Companion.getInstance().getBoolean("show_doky_pay", true));
    }

    @Test
    public void moduleStartRelaysAKickOutToTheRxBus() {
        startModules();
        List<Object> relayed = new ArrayList<>();
        RxBus.getInstance().toObservable(KickOutEvent.class).subscribe(relayed::add);

        KickOutEvent kickOut = new KickOutEvent(1003, "logged in elsewhere");
        EventBus2.post(kickOut);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList(kickOut), relayed);
    }
}
