package com.dorvarex.callme.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import callme.backend.CallmeServer;

import com.dorvarex.callme.CallmeApplication;
import com.dorvarex.callme.ShadowMMKV;
import com.dorvarex.callme.ShadowObjectBoxNative;
import com.dorvarex.callme.initialization.BuildConfig;
import com.dorvarex.callme.initialization.CallmeLibraryInitializer;
import com.dorvarex.callme.login.ILoginService;
import com.dorvarex.callme.personal.activity.ProfileNicknameEditActivity;
import com.dorvarex.hostclient.IHostClientService;
import com.dorvarex.hostclient.home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import tv.athena.auth.api.AuthInfo;
import tv.athena.auth.api.AuthModel;
import tv.athena.core.axis.ServiceAxis;

/** CM-ME: the home's "me" page shows the logged-in anchor's profile from the backend, and its nickname is edited there. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CallmeApplication.class,
        shadows = {ShadowMMKV.class, ShadowObjectBoxNative.Loader.class, ShadowObjectBoxNative.Store.class,
                ShadowObjectBoxNative.Boxes.class},
        instrumentedPackages = {"com.tencent.mmkv", "io.objectbox"})
public class MeTabTest {

    @After
    public void stopServer() {
        CallmeServer.stop(BuildConfig.service_appid_product);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theMePageShowsTheNicknameAndTakesANewOne() {
        CallmeServer.start(BuildConfig.service_appid_product);
        Robolectric.setupContentProvider(CallmeLibraryInitializer.class);
        AuthModel.requestVerificationCode(91, "9123456780");
        AuthModel.loginWithVerificationCode(91, "9123456780", AuthModel.lastCode(91, "9123456780"));
        long uid = AuthModel.getUid();
        ServiceAxis.getService(ILoginService.class).autoLoginSuccess(new AuthInfo(uid, "Asha", null, 0, false));
        idle();

        ServiceAxis.getService(IHostClientService.class).toMain(RuntimeEnvironment.getApplication());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<HomeActivity> homeController = Robolectric.buildActivity(HomeActivity.class, started).setup();
        HomeActivity home = homeController.get();
        idle();
        TextView name = home.findViewById(R.id.tv_name);
        assertEquals("Asha", name.getText().toString());

        name.performClick();
        Intent edit = shadowOf(home).getNextStartedActivity();
        assertEquals(ProfileNicknameEditActivity.class.getName(), edit.getComponent().getClassName());
        ProfileNicknameEditActivity editor = Robolectric.buildActivity(ProfileNicknameEditActivity.class, edit).setup().get();
        EditText field = editor.findViewById(R.id.et_content);
        assertEquals("Asha", field.getText().toString());
        field.setText("Ravi");
        editor.onBackPressed();
        idle();
        assertTrue(editor.isFinishing());

        homeController.pause().resume();
        idle();
        assertEquals("Ravi", name.getText().toString());
    }
}
