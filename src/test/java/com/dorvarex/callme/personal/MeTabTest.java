/*
 * Covers the home's "me" page against a local CallmeServer. One test logs in through AuthModel
 * with a code read back from it and reports success to ILoginService. It then opens the home
 * through IHostClientService and edits the nickname in ProfileNicknameEditActivity, and a pause
 * and resume of the home shows the new name. The other test picks a photo from the album through
 * the avatar dialog and feeds the pick result back. It then checks the backend's avatar address
 * and the bytes stored in its object store.
 */
package com.dorvarex.callme.personal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import callme.backend.CallmeServer;

import com.dorvarex.callme.CallmeApplication;
import com.dorvarex.callme.ShadowMMKV;
import com.dorvarex.callme.ShadowObjectBoxNative;
import com.dorvarex.callme.initialization.BuildConfig;
import com.dorvarex.callme.CallmeStartTest;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import tv.athena.auth.api.AuthInfo;
import tv.athena.auth.api.AuthModel;
import tv.athena.core.axis.ServiceAxis;

/** The home's "me" page shows the logged-in anchor's profile from the backend, and its nickname is edited there. */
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

    /** Runs the main thread's queue until the condition holds (the backend answers from another thread). */
    private static void idleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Tries up to 200 times, 20 ms apart, about four seconds. It returns quietly on timeout,
        // so the caller's own assert reports the failure.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    @Test
    public void theMePageShowsTheNicknameAndTakesANewOne() throws InterruptedException {
        CallmeServer.start(BuildConfig.service_appid_product);
        CallmeStartTest.startModules();
        AuthModel.requestVerificationCode(91, "9123456780");
        // The code issued by the request on the line above is read back through lastCode and used
        // to log in.
        AuthModel.loginWithVerificationCode(91, "9123456780", AuthModel.lastCode(91, "9123456780"));
        long uid = AuthModel.getUid();
        ILoginService login = ServiceAxis.getService(ILoginService.class);
        // Reporting the login through ILoginService is what fills getLoginUserInfo. The wait below
        // holds until that value exists and carries this uid.
        login.autoLoginSuccess(new AuthInfo(uid, "Asha", null, 0, false));
        idleUntil(() -> login.getLoginUserInfo().getValue() != null && login.getLoginUserInfo().getValue().uid == uid);

        ServiceAxis.getService(IHostClientService.class).toMain(RuntimeEnvironment.getApplication());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The controller is kept so the home can be paused and resumed later to show the edited
        // name.
        ActivityController<HomeActivity> homeController = Robolectric.buildActivity(HomeActivity.class, started).setup();
        HomeActivity home = homeController.get();
        TextView name = home.findViewById(R.id.tv_name);
        idleUntil(() -> name.length() > 0);
        String shown = name.getText().toString();
        // The name shown is expected to match the nickname in the login user info, not the one
        // given to AuthInfo.
        assertEquals(login.getLoginUserInfo().getValue().nickName, shown);

        name.performClick();
        Intent edit = shadowOf(home).getNextStartedActivity();
        assertEquals(ProfileNicknameEditActivity.class.getName(), edit.getComponent().getClassName());
        ProfileNicknameEditActivity editor = Robolectric.buildActivity(ProfileNicknameEditActivity.class, edit).setup().get();
        EditText field = editor.findViewById(R.id.et_content);
        // The editor opens with the current nickname already in its field.
        assertEquals(shown, field.getText().toString());
        field.setText("Ravi");
        // Leaving with back is expected to save the typed name and finish the editor once the save
        // is handled.
        editor.onBackPressed();
        idleUntil(editor::isFinishing);
        assertTrue(editor.isFinishing());

        // Pausing and resuming the home is expected to make it show the saved nickname.
        homeController.pause().resume();
        idleUntil(() -> name.getText().toString().equals("Ravi"));
        assertEquals("Ravi", name.getText().toString());
    }

    // A photo picked from the album on the me page is uploaded and becomes the anchor's avatar.
    @Test
    public void aPhotoPickedFromTheAlbumBecomesTheAvatar() throws Exception {
        CallmeServer server = CallmeServer.start(BuildConfig.service_appid_product);
        // Uploads go to the server's object store, which the finally block stops even when an
        // assertion fails.
        server.startObjectStore();
        try {
            HomeActivity home = CallmeStartTest.openHome("9123456781");
            Application app = RuntimeEnvironment.getApplication();
            // Both storage permissions are granted in advance, so tapping the avatar goes straight
            // to the picture dialog.
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            home.findViewById(R.id.civ_avatar).performClick();
            ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.ll_item);
            // Only the dialog item whose text matches the album string is clicked; items without a
            // text view are skipped.
            for (int i = 0; i < items.getChildCount(); i++) {
                View item = items.getChildAt(i);
                TextView text = item.findViewById(R.id.tv_content);
                if (text != null && text.getText().toString().equals(home.getString(R.string.login_album))) item.performClick();
            }
            ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

            File photo = new File(app.getCacheDir(), "me.jpg");
            byte[] bytes = "photo bytes".getBytes(StandardCharsets.UTF_8);
            Files.write(photo.toPath(), bytes);
            // The picked photo comes back as a file Uri with RESULT_OK, as an album pick would
            // return it.
            shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            long uid = AuthModel.getUid();
            idleUntil(() -> server.userInfo(uid).avatarUrl.endsWith("/avatar/me.jpg"));
            assertTrue(server.userInfo(uid).avatarUrl.endsWith("/avatar/me.jpg"));
            // The uploaded object is expected to hold exactly the bytes written to the file, under
            // the same name as the avatar address ends with.
            assertArrayEquals(bytes, server.uploaded("avatar/me.jpg"));
        } finally {
            server.stopObjectStore();
        }
    }
}
