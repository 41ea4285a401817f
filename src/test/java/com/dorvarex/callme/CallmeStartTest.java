/*
 * Drives the app's start under Robolectric, with the MMKV and ObjectBox shadows replacing their
 * native code, against a CallmeServer started in each test and stopped after it. Each flow first
 * starts the modules through the library initializer, then logs in with a phone number and the SMS
 * code that AuthModel reads back, and follows the started intents screen by screen. Where work
 * runs off the main thread, the tests alternate short sleeps with draining the main looper until a
 * view or value changes. Other test classes also call the static startModules and openHome to
 * reach a logged-in home.
 */
package com.dorvarex.callme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.dorvarex.callme.login.activity.ConfirmInfoActivity;
import com.dorvarex.callme.login.activity.EULAActivity;
import com.dorvarex.callme.login.activity.LoginActivity;
import com.dorvarex.callme.login.viewmodel.EditProfileViewModel;
import com.dorvarex.callme.personal.activity.ApplyAnchorActivity;
import com.dorvarex.hostclient.IHostClientService;
import com.dorvarex.hostclient.home.HomeActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yy.liveplatform.proto.nano.LpfUser;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
import org.robolectric.shadows.ShadowActivity;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProviders;

import tv.athena.auth.api.AuthInfo;
import tv.athena.auth.api.AuthModel;
import tv.athena.auth.api.event.KickOutEvent;
import tv.athena.core.axis.ServiceAxis;
import tv.athena.config.manager.AppConfig;
import tv.athena.core.sly.EventBus2;
import tv.athena.util.AppContextHolder;
import tv.athena.util.RuntimeInfo;
import tv.athena.util.pref.CommonPref;


/**
 * The start of com.dorvarex.callme as Android runs it: the library initializer (a provider) first, then the screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CallmeApplication.class,
        shadows = {ShadowMMKV.class, ShadowObjectBoxNative.Loader.class, ShadowObjectBoxNative.Store.class,
                ShadowObjectBoxNative.Boxes.class},
        instrumentedPackages = {"com.tencent.mmkv", "io.objectbox"})
public class CallmeStartTest {

    /**
     * Starts the modules as Android would, through the declared provider. They start once a process and keep the
     * first Application, while each test has a new one: the test host points them at this test's.
     */
    public static void startModules() {
        // These holders are static, so they keep pointing at an earlier test's Application unless
        // they are reset here, before the provider runs.
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.setAppContext(app);
        RuntimeInfo.sAppContext = app;
        try {
            // CommonPref keeps its SharedPreferences in a private field, which is replaced with
            // the current Application's "CommonPref" file so that reads and writes land in this
            // test's storage.
            Field prefs = CommonPref.class.getDeclaredField("prefs");
            prefs.setAccessible(true);
            prefs.set(CommonPref.instance(), app.getSharedPreferences("CommonPref", Context.MODE_PRIVATE));
        } catch (ReflectiveOperationException e) {
            // A missing or inaccessible field fails the test at once rather than leaving the old
            // preferences in place.
            throw new AssertionError(e);
        }
        // Robolectric creates the initializer provider and calls its onCreate, which is where the
        // modules start.
        Robolectric.setupContentProvider(CallmeLibraryInitializer.class);
    }

    /** Starts the modules, logs a user in with an SMS code (the backend keeps the profile) and opens the home. */
    public static HomeActivity openHome(String phone) throws InterruptedException {
        startModules();
        // The phone number is sent with country code 91, and lastCode reads back the code this
        // request produced, so the login needs no typed input.
        AuthModel.requestVerificationCode(91, phone);
        AuthModel.loginWithVerificationCode(91, phone, AuthModel.lastCode(91, phone));
        long uid = AuthModel.getUid();
        ILoginService login = ServiceAxis.getService(ILoginService.class);
        // Reports the login to ILoginService with the uid that AuthModel holds.
        login.autoLoginSuccess(new AuthInfo(uid, "Asha", null, 0, false));
        // Polls for up to 200 rounds of 20 ms, about 4 seconds: the sleep gives background threads
        // time, and idle() runs what they posted to the main thread. The loop ends early once the
        // user info carries the logged-in uid, and otherwise it simply stops.
        for (int i = 0; i < 200 && (login.getLoginUserInfo().getValue() == null
                || login.getLoginUserInfo().getValue().uid != uid); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // toMain starts the home through the Application, so the intent is read from the
        // Application's shadow and then driven through create, start and resume.
        ServiceAxis.getService(IHostClientService.class).toMain(RuntimeEnvironment.getApplication());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(HomeActivity.class, started).setup().get();
    }

    // Runs after every test, including a failed one, so the server started under this app id is
    // stopped.
    @After
    public void stopServer() {
        CallmeServer.stop(BuildConfig.service_appid_product);
    }

    /** Runs the main thread's queue until the view shows text (background work posts back to it). */
    private static void idleUntilText(TextView view) throws InterruptedException {
        // Uses the same polling as openHome, bounded at about 4 seconds, and returns quietly if
        // the text never appears.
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
        LoginActivity login = logInWithPhone("9876543210");
        long uid = AuthModel.getUid();
        // Gives the logged-in uid a backend profile of type 2; the idle below lets the anchor
        // check see it and route to the home.
        server.putUser(uid, "{\"uid\":" + uid + ",\"type\":2}");
        shadowOf(Looper.getMainLooper()).idle();

        // The login screen itself starts the next screen, so the intent comes from its shadow
        // rather than from the Application's.
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(login.isFinishing());
        // Building the home shows that the intent it received can start it.
        Robolectric.buildActivity(HomeActivity.class, home).setup();
    }

    /** A new user (the backend has no profile) first confirms nickname, gender and birthday; the backend keeps them. */
    @Test
    public void aNewUserConfirmsTheProfileAfterLogin() throws Exception {
        CallmeServer server = CallmeServer.start(BuildConfig.service_appid_product);
        // With this switch set, the login below is expected to route to ConfirmInfoActivity rather
        // than to the anchor check.
        server.setNewUsersCompleteProfile(true);
        LoginActivity login = logInWithPhone("9876500001");
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(login).getNextStartedActivity();
        assertEquals(ConfirmInfoActivity.class.getName(), started.getComponent().getClassName());
        ConfirmInfoActivity confirm = Robolectric.buildActivity(ConfirmInfoActivity.class, started).setup().get();
        ((EditText) confirm.findViewById(R.id.et_nickname)).setText("Asha");
        // Choosing female is what later appears on the backend as gender 1.
        confirm.findViewById(R.id.tv_female).performClick();

        // The avatar: a photo from the album, uploaded to the object store.
        server.startObjectStore();
        // The object store runs only around the avatar upload, and finally stops it even if the
        // wait or a view lookup throws.
        try {
            // The permissions are granted up front so that the album pick goes on without a
            // permission prompt.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            confirm.findViewById(R.id.iv_photo).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The photo chooser is a dialog fragment, found by its tag once the main looper has
            // run the show.
            DialogFragment chooser = (DialogFragment) confirm.getSupportFragmentManager().findFragmentByTag("PhotoChooseDialog");
            chooser.requireView().findViewById(R.id.tv_take_album).performClick();
            // The album choice is started for a result, and the test answers it with RESULT_OK and
            // a file URI, as a gallery would.
            ShadowActivity.IntentForResult pick = shadowOf(confirm).getNextStartedActivityForResult();
            File photo = new File(confirm.getCacheDir(), "asha.jpg");
            // The file holds the four bytes "asha", which the backend must later hold under
            // "avatar/asha.jpg".
            Files.write(photo.toPath(), "asha".getBytes(StandardCharsets.UTF_8));
            shadowOf(confirm).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            EditProfileViewModel profile = ViewModelProviders.of(confirm).get(EditProfileViewModel.class);
            // The upload runs in the background, so polling stops once the view model's avatar URL
            // ends with the uploaded path, or after about 4 seconds.
            for (int i = 0; i < 200 && !profile.getAvatarLiveData().getValue().endsWith("/avatar/asha.jpg"); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            server.stopObjectStore();
        }
        // This button sends the nickname, gender and avatar to the backend and closes the screen.
        confirm.findViewById(R.id.tv_jump_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Reads back what the backend kept for the logged-in uid: nickname "Asha", gender 1 from
        // the female choice, the uploaded avatar URL and its bytes.
        LpfUser.UserInfo kept = server.userInfo(AuthModel.getUid());
        assertEquals("Asha", kept.nickName);
        assertEquals(1, kept.gender);
        assertTrue(kept.avatarUrl.endsWith("/avatar/asha.jpg"));
        assertEquals("asha", new String(server.uploaded("avatar/asha.jpg"), StandardCharsets.UTF_8));
        assertTrue(confirm.isFinishing());
    }

    /** A user who is no anchor yet is sent to apply; the backend keeps the application. */
    @Test
    public void aUserWhoIsNoAnchorAppliesAndWaitsForReview() throws InterruptedException {
        CallmeServer server = CallmeServer.start(BuildConfig.service_appid_product);
        // No user is put on the backend for this uid, and the anchor check is then expected to
        // route to ApplyAnchorActivity.
        LoginActivity login = logInWithPhone("9876500002");
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(login).getNextStartedActivity();
        assertEquals(ApplyAnchorActivity.class.getName(), started.getComponent().getClassName());
        ApplyAnchorActivity apply = Robolectric.buildActivity(ApplyAnchorActivity.class, started).setup().get();
        // Runs the screen's posted startup work before its fields are filled.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) apply.findViewById(R.id.anchor_name_et)).setText("Asha Rao");
        ((EditText) apply.findViewById(R.id.anchor_birthday_et)).setText("1998-4-2");
        ((EditText) apply.findViewById(R.id.anchor_contact_et)).setText("+91 98765 00002");
        apply.findViewById(R.id.apply_anchor_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The backend keeps the application as JSON text, and name and contact must match what was
        // typed, spaces and plus sign included.
        JsonObject kept = new JsonParser().parse(server.anchorApplication(AuthModel.getUid())).getAsJsonObject();
        assertEquals("Asha Rao", kept.get("name").getAsString());
        assertEquals("+91 98765 00002", kept.get("contact").getAsString());
        // The visible review back button marks the screen's waiting state after sending.
        assertTrue(apply.findViewById(R.id.review_anchor_backbtn).isShown());
    }

    /** The login screen (through ILoginService), the EULA agreed for the phone login, then an SMS login. */
    private static LoginActivity logInWithPhone(String phone) throws InterruptedException {
        // The SIM country "in" is set before the modules start and the login screen opens, and the
        // region code shown is then expected to be "+91".
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimCountryIso("in");
        startModules();

        ServiceAxis.getService(ILoginService.class).toLoginActivity(RuntimeEnvironment.getApplication());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started).setup().get();

        // Agreement runs in its own EULAActivity, and type 3 with the action "eula_action_phone"
        // are the extras for the phone login.
        Intent eula = new Intent(login, EULAActivity.class).putExtra("type", 3).putExtra("action", "eula_action_phone");
        Robolectric.buildActivity(EULAActivity.class, eula).setup().get().findViewById(R.id.btn_agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The region code is filled in after background work, so the test waits for it before
        // asserting.
        idleUntilText(login.findViewById(R.id.tv_regioncode));
        assertEquals("+91", ((TextView) login.findViewById(R.id.tv_regioncode)).getText().toString());

        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        // Requesting the SMS first is what lets lastCode below return the code for this phone.
        login.findViewById(R.id.btn_request_sms).performClick();
        ((EditText) login.findViewById(R.id.et_sms)).setText(AuthModel.lastCode(91, phone));
        login.findViewById(R.id.btn_login).performClick();
        // Returns right after the login click; callers idle the main looper so the post-login
        // routing can start the next screen.
        return login;
    }

    @Test
    public void moduleStartCopiesTheDokyPaySwitchFromTheConfigCenter() {
        startModules();

        AppConfig.put("show_doky_pay", "1");
        // Each default is the opposite of the expected value, so a pass shows a stored value and
        // not the default: "1" reads true and "0" reads false.
        assertTrue(MmkvPreferences.Companion.getInstance().getBoolean("show_doky_pay", false));
        AppConfig.put("show_doky_pay", "0");
        assertFalse(MmkvPreferences.Companion.getInstance().getBoolean("show_doky_pay", true));
    }

    @Test
    public void moduleStartRelaysAKickOutToTheRxBus() {
        startModules();
        List<Object> relayed = new ArrayList<>();
        // The subscription is made before the post, so the relayed event is collected.
        RxBus.getInstance().toObservable(KickOutEvent.class).subscribe(relayed::add);

        KickOutEvent kickOut = new KickOutEvent(1003, "logged in elsewhere");
        EventBus2.post(kickOut);
        // Drains the main looper in case the relay is posted to it before checking.
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one event arrives, equal to the one that was posted.
        assertEquals(Collections.singletonList(kickOut), relayed);
    }
}
