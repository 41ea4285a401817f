/*
 * Opens the login screen through ILoginService, so the tests run on the intent that service builds
 * rather than one made by hand. The tests check that agreeing to the EULA swaps the main page for
 * the phone form, and that the login button is enabled only once both fields are valid. They also
 * check that an SMS countdown which ends while the phone page is hidden still frees the request
 * button. openLogin is shared by the other login tests in this package.
 */
package com.dorvarex.callme.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvarex.callme.CallmeApplication;
import com.dorvarex.callme.ShadowMMKV;
import com.dorvarex.callme.ShadowObjectBoxNative;
import com.dorvarex.callme.CallmeStartTest;
import com.dorvarex.callme.login.activity.EULAActivity;
import com.dorvarex.callme.login.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import tv.athena.core.axis.ServiceAxis;

/** The login screen, reached through ILoginService, and its phone form. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CallmeApplication.class,
        shadows = {ShadowMMKV.class, ShadowObjectBoxNative.Loader.class, ShadowObjectBoxNative.Store.class},
        instrumentedPackages = {"com.tencent.mmkv", "io.objectbox"})
public class LoginActivityTest {

    // Starts the modules, asks the service to open the login screen from the application context,
    // and checks that the started intent targets LoginActivity. It then builds and sets up that
    // activity with the same intent, so the activity it returns is resumed.
    static LoginActivity openLogin() {
        CallmeStartTest.startModules();
        ServiceAxis.getService(ILoginService.class).toLoginActivity(RuntimeEnvironment.getApplication());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, started).setup().get();
    }

    @Test
    public void agreeingToTheEulaOpensThePhoneForm() {
        LoginActivity login = openLogin();
        assertTrue(login.findViewById(R.id.tv_phone).isShown());

        // These are the same type and action extras the EULA test uses. Agreeing is expected to
        // post the phone action to this still-open login screen.
        Intent eula = new Intent(login, EULAActivity.class).putExtra("type", 3).putExtra("action", "eula_action_phone");
        Robolectric.buildActivity(EULAActivity.class, eula).setup().get().findViewById(R.id.btn_agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(login.findViewById(R.id.et_phone).isShown());
        // Showing the phone form also hides the main page's phone entry.
        assertFalse(login.findViewById(R.id.tv_phone).isShown());
    }

    @Test
    public void theLoginButtonWaitsForAValidPhoneAndCode() {
        LoginActivity login = openLogin();
        login.showFragment("login_phone_fragment");
        // showFragment is handed the page's tag; idling runs the fragment change so the form's
        // views can be found.
        shadowOf(Looper.getMainLooper()).idle();
        View loginButton = login.findViewById(R.id.btn_login);

        ((EditText) login.findViewById(R.id.et_phone)).setText("9876543210");
        ((EditText) login.findViewById(R.id.et_sms)).setText("12");
        // A 10-digit number with a 2-digit code leaves the button disabled; the 4-digit code set
        // next is expected to enable it.
        assertFalse(loginButton.isEnabled());
        ((EditText) login.findViewById(R.id.et_sms)).setText("1234");
        assertTrue(loginButton.isEnabled());
    }

    @Test
    public void aCountdownEndingWhileThePhoneFormIsHiddenLetsTheUserAskAgain() throws InterruptedException {
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM country sets the region the phone page fills in. The loop below waits up to 200
        // × 20 ms, about four seconds, because the region code text arrives asynchronously.
        shadowOf(telephony).setSimCountryIso("in");
        LoginActivity login = openLogin();
        login.showFragment("login_phone_fragment");
        shadowOf(Looper.getMainLooper()).idle();
        TextView regionCode = login.findViewById(R.id.tv_regioncode);
        for (int i = 0; i < 200 && regionCode.getText().length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        TextView request = login.findViewById(R.id.btn_request_sms);
        ((EditText) login.findViewById(R.id.et_phone)).setText("9876500021");
        request.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Once a code is requested, the request button stays disabled while its countdown runs.
        assertFalse(request.isEnabled());

        // the countdown ends while another login page is shown
        login.showFragment("login_main_fragment");
        // This advances the main looper's clock by 61 seconds while the main page is shown, so the
        // countdown ends with the phone page hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        login.showFragment("login_phone_fragment");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(request.isEnabled());
        // After returning to the phone page, the button is enabled again and shows the resend
        // string instead of the countdown.
        assertEquals(login.getString(R.string.login_resend), request.getText().toString());
    }
}
