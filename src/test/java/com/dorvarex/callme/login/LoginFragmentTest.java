/*
 * Runs a full phone login against a local CallmeServer. LoginFragment is added to the login
 * screen, and the region code and country are filled in from the SIM's country. A number that is
 * too short is rejected; a valid one gets a code, which is read back through AuthModel.lastCode
 * and typed in. The user record stored on the server before the login result is handled then leads
 * to HomeActivity, and the login screen finishes.
 */
package com.dorvarex.callme.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvarex.callme.initialization.BuildConfig;
import com.dorvarex.callme.CallmeApplication;
import com.dorvarex.callme.ShadowMMKV;
import com.dorvarex.callme.ShadowObjectBoxNative;
import com.dorvarex.callme.login.activity.LoginActivity;
import com.dorvarex.callme.login.fragment.LoginFragment;
import com.dorvarex.hostclient.home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import callme.backend.CallmeServer;
import tv.athena.auth.api.AuthModel;

/** The login through the phone page LoginFragment, hosted in the login screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CallmeApplication.class,
        shadows = {ShadowMMKV.class, ShadowObjectBoxNative.Loader.class, ShadowObjectBoxNative.Store.class,
                ShadowObjectBoxNative.Boxes.class},
        instrumentedPackages = {"com.tencent.mmkv", "io.objectbox"})
public class LoginFragmentTest {

    // Stops the server started for the product app id after each test, so it does not carry over
    // into the next test.
    @After
    public void stopServer() {
        CallmeServer.stop(BuildConfig.service_appid_product);
    }

    @Test
    public void anAnchorLogsInWithPhoneAndSmsCodeOnThePhonePage() throws InterruptedException {
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimCountryIso("in");
        // The server is started before the login screen opens, so every request the page makes
        // reaches it.
        CallmeServer server = CallmeServer.start(BuildConfig.service_appid_product);
        LoginActivity login = LoginActivityTest.openLogin();
        LoginFragment page = new LoginFragment();
        login.getSupportFragmentManager().beginTransaction().add(R.id.container, page).commitNow();
        View view = page.requireView();
        TextView regionCode = view.findViewById(R.id.tv_regioncode);
        // Waits up to about four seconds for the region code, which is filled in off the main
        // thread.
        for (int i = 0; i < 200 && regionCode.getText().length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Country "in" is expected to give "+91" and "India"; 91 is also the region passed to
        // lastCode below.
        assertEquals("+91", regionCode.getText().toString());
        assertEquals("India", ((TextView) view.findViewById(R.id.tv_country)).getText().toString());

        // A number too short asks for no code.
        ((EditText) view.findViewById(R.id.et_phone)).setText("987");
        view.findViewById(R.id.btn_request_sms).performClick();
        // No code is stored for region 91 and this number, which shows the too-short number never
        // reached the request.
        assertNull(AuthModel.lastCode(91, "987"));

        String phone = "9876500011";
        ((EditText) view.findViewById(R.id.et_phone)).setText(phone);
        view.findViewById(R.id.btn_request_sms).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) view.findViewById(R.id.et_sms)).setText(AuthModel.lastCode(91, phone));
        view.findViewById(R.id.btn_login).performClick();
        long uid = AuthModel.getUid();
        // The user record is stored once the uid is known but before the main looper runs the
        // login result, so the user lookup that follows finds it.
        server.putUser(uid, "{\"uid\":" + uid + ",\"type\":2}");
        shadowOf(Looper.getMainLooper()).idle();

        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(login.isFinishing());
    }
}
