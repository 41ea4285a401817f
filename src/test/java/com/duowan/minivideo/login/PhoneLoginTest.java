/*
 * Covers the login flows that start from ILoginService.login, which shows a dialog tagged
 * "login_account". From there the tests follow the phone path (SMS code sent, a wrong code
 * refused, a right code for a new account opening the profile set-up), the Facebook path and the
 * Google path. setUp makes RxJava's IO work run inline and sets the account to the signed-out
 * state, and tearDown restores the schedulers. Tests that sign someone in reset the account in
 * finally, so the next test starts signed out. LoginLite.lastCode gives the code sent to a number,
 * so a test can type either that code or one sure to differ.
 */
package com.duowan.minivideo.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.duowan.baseapi.service.login.ILoginService;
import com.duowan.baseapi.user.LoginSucceedEvent;
import com.duowan.basesdk.EventBus;
import com.duowan.baseui.basecomponent.AppStateManager;
import com.duowan.basesdk.login.AccountHelper;
import com.duowan.basesdk.service.ServiceManager;
import com.duowan.minivideo.SodaTestApplication;
import com.duowan.minivideo.community.personal.PersonalEditActivity;
import com.duowan.minivideo.data.http.UserInfoRespository;
import com.duowan.minivideo.login.ui.PhoneLoginActivity;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.setting.env.Env;
import com.duowan.utils.EnvUriSetting;
import com.yy.mobile.config.BasicConfig;
import com.yy.platform.loginlite.LoginLite;
import com.yy.socialplatform.SocialPlatformManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import soda.backend.SharedSodaServer;
import soda.backend.SodaServer;

/**
 * The login service's dialog leads to the phone login, which sends an SMS code to the
 * number and asks for it; a wrong code is refused and leaves nobody logged in. A Facebook login
 * without the platform's app on the device says so; a Google sign-in logs its user in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SodaTestApplication.class)
public class PhoneLoginTest {

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        AppStateManager.getInstance().setStatus(1);
        BasicConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        // Uid 0 with an empty sign and token is the signed-out state; setting it before each test
        // keeps an earlier test's login from making isLoggedIn true.
        AccountHelper.setAccount(0L, "", "");
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void phoneLoginSendsCodeAndRefusesWrongOne() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The service shows its dialog on the host's fragment manager, found below by its tag
        // after the looper runs.
        ServiceManager.getInstance().getService(ILoginService.class).login(host, 1);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("login_account");
        dialog.getView().findViewById(R.id.login_mobile).performClick();
        // The phone login has already been started by the tap, so dismissing the dialog does not
        // affect the intent read next.
        dialog.dismissAllowingStateLoss();
        Intent phoneLogin = shadowOf(host).getNextStartedActivity();
        assertEquals(PhoneLoginActivity.class.getName(), phoneLogin.getComponent().getClassName());

        PhoneLoginActivity activity = Robolectric.buildActivity(PhoneLoginActivity.class, phoneLogin).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.et_phone_num)).setText("5551234567");
        activity.findViewById(R.id.btn_send_sms_code).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The code is looked up under 00, the country code 1 and the local number, which matches
        // the label "+1 5551234567" checked below.
        String code = LoginLite.lastCode("0015551234567");
        assertNotNull(code);
        TextView sentTo = activity.getVerifySmsCodeFragment().getView().findViewById(R.id.had_send_phone);
        assertEquals("+1 5551234567", sentTo.getText().toString());

        EditText codeField = activity.getVerifySmsCodeFragment().getView().findViewById(R.id.verify_code);
        // Types a code sure to differ from the sent one: 222222 if the sent code is 111111,
        // otherwise 111111.
        codeField.setText(code.equals("111111") ? "222222" : "111111");
        // Typing the code is enough to start verification; no button is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AccountHelper.isLoggedIn());
        // A refused code clears the field, and the toast names the error.
        assertEquals("", codeField.getText().toString());
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.sms_code_error)));
    }

    // A phone sign-in goes on as the server's login info tells: a new account (no login before) sets up its profile.
    @Test
    public void firstPhoneSignInOpensTheProfileSetUp() throws Exception {
        SodaServer server = SharedSodaServer.get();
        EnvUriSetting.Test.setDataDomain(server.domain());
        Env.getInstance().applyUriSetting(EnvUriSetting.Test);
        // The environment is switched to the server's domain before the user repository is passed
        // to remake.
        SharedSodaServer.remake(UserInfoRespository.getIns());
        // The backend knows the account the sign-in service logs in, under its credential.
        Disposable accounts = EventBus.getDefault().register(LoginSucceedEvent.class)
                .subscribe(e -> server.addAccount(AccountHelper.getUid(), AccountHelper.getSign()));
        // The subscription is disposed in finally, so later tests' logins do not add accounts to
        // the shared server.
        try {
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            ServiceManager.getInstance().getService(ILoginService.class).login(host, 1);
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment dialog = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("login_account");
            dialog.getView().findViewById(R.id.login_mobile).performClick();
            dialog.dismissAllowingStateLoss();
            PhoneLoginActivity activity = Robolectric.buildActivity(PhoneLoginActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            ((EditText) activity.findViewById(R.id.et_phone_num)).setText("5559876543");
            activity.findViewById(R.id.btn_send_sms_code).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            EditText codeField = activity.getVerifySmsCodeFragment().getView().findViewById(R.id.verify_code);
            // This time the code that was actually sent is typed, so the sign-in succeeds.
            codeField.setText(LoginLite.lastCode("0015559876543"));
            shadowOf(Looper.getMainLooper()).idle();

            assertTrue(AccountHelper.isLoggedIn());
            Intent next;
            // Drains the started activities until the profile set-up appears or none are left, so
            // other screens started first do not fail the test.
            do {
                next = shadowOf(activity).getNextStartedActivity();
            } while (next != null && !PersonalEditActivity.class.getName().equals(next.getComponent().getClassName()));
            assertNotNull("no profile set-up", next);
        } finally {
            accounts.dispose();
            AccountHelper.setAccount(0L, "", "");
        }
    }

    @Test
    public void facebookLoginWithoutTheAppIsRefused() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ServiceManager.getInstance().getService(ILoginService.class).login(host, 1);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("login_account");
        // Nothing in this test installs the platform's app, so the tap is expected to end in the
        // "not available" toast with nobody logged in.
        dialog.getView().findViewById(R.id.login_facebook).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowToast.showedToast(host.getString(R.string.login_app_client_inavailable)));
        assertFalse(AccountHelper.isLoggedIn());
        // The dialog is dismissed and the looper run so it does not linger into later work.
        dialog.dismissAllowingStateLoss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The Google account on the device signs in: the login service logs its user in and the dialog closes.
    @Test
    public void googleSignInLogsTheUserIn() {
        // Makes the sign-in platform answer with the given user id and token; the call with nulls
        // in finally removes them for later tests.
        SocialPlatformManager.signIn(6, "g-4021", "google-id-token");
        try {
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            ServiceManager.getInstance().getService(ILoginService.class).login(host, 1);
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment dialog = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("login_account");
            dialog.getView().findViewById(R.id.login_google).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            assertTrue(AccountHelper.isLoggedIn());
            assertTrue(ShadowToast.showedToast(host.getString(R.string.login_success)));
            // A null lookup by the dialog's tag shows the dialog was removed after the sign-in.
            assertNull(host.getSupportFragmentManager().findFragmentByTag("login_account"));
        } finally {
            SocialPlatformManager.signIn(6, null, null);
            AccountHelper.setAccount(0L, "", "");
        }
    }
}
