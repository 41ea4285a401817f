/*
 * A single Robolectric test seeds an activity window for room 7002, runs the library initializer,
 * logs in with a verification code and enters the room through ILiveService. It then builds
 * LiveActivity from the started intent and polls until the "activityBar" fragment appears in its
 * container. The bar's loaded URL is checked without its query, and the container is checked to
 * stay invisible until onPageFinished is fired by hand. Finally the bar's private jsSupportWebApi,
 * read by reflection, opens a pop-up page and closes it again.
 */
package com.dorvarex.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import callme.backend.CallmeServer;

import com.dorvarex.callme.CallmeApplication;
import com.dorvarex.callme.ShadowMMKV;
import com.dorvarex.callme.ShadowObjectBoxNative;
import com.dorvarex.callme.initialization.BuildConfig;
import com.dorvarex.callme.initialization.CallmeLibraryInitializer;
import com.dorvarex.live.api.ILiveService;
import com.dorvarex.live.api.LiveRoomBuilder;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import tv.athena.auth.api.AuthModel;
import tv.athena.core.axis.ServiceAxis;
import tv.athena.live.api.activitybar.service.IJsSupportWebApi;

/** A room with an activity window shows its page in the activity bar, which opens a pop-up page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CallmeApplication.class,
        shadows = {ShadowMMKV.class, ShadowObjectBoxNative.Loader.class, ShadowObjectBoxNative.Store.class},
        instrumentedPackages = {"com.tencent.mmkv", "io.objectbox"})
public class ActivityBarTest {

    // Stops the backend and logs out after the test, so its login and server state end with it.
    @After
    public void stopServer() {
        CallmeServer.stop(BuildConfig.service_appid_product);
        AuthModel.logout();
    }

    @Test
    public void theRoomShowsItsActivityPageAndItsPopup() throws InterruptedException {
        CallmeServer server = CallmeServer.start(BuildConfig.service_appid_product);
        server.putActivityWindow(7002L, "https://act.example/bar", "{\"act\":5}");
        // The initializer provider is set up before the AuthModel and ServiceAxis calls that
        // follow.
        Robolectric.setupContentProvider(CallmeLibraryInitializer.class);
        AuthModel.requestVerificationCode(91, "9000000031");
        // The code is read back with lastCode for the same app id 91 and number, then used to log
        // in.
        AuthModel.loginWithVerificationCode(91, "9000000031", AuthModel.lastCode(91, "9000000031"));
        Application app = RuntimeEnvironment.getApplication();
        // The permissions are granted up front, so the room is entered with them already held.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Room id 7002 matches the seeded activity window, so this room is the one that gets the
        // bar.
        ServiceAxis.getService(ILiveService.class).goToLiveAsAudien(new LiveRoomBuilder(app, 7002L, 43L));
        shadowOf(Looper.getMainLooper()).idle();
        LiveActivity activity = Robolectric.buildActivity(LiveActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        FragmentManager fragments = activity.getSupportFragmentManager();
        // Polls up to 300 times, sleeping 10 ms and then draining the main looper each time, which
        // allows about 3 s for the bar to appear.
        for (int i = 0; i < 300 && fragments.findFragmentByTag("activityBar") == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Fragment bar = fragments.findFragmentByTag("activityBar");
        assertNotNull("the room's activity page is shown", bar);
        View container = activity.findViewById(R.id.activity_bar_container);
        assertEquals(container, bar.getView().getParent());
        WebView page = bar.getView().findViewById(R.id.activitybar_webview);
        // The query is cleared before comparing, so parameters added to the loaded URL do not
        // affect the check.
        assertEquals("https://act.example/bar", Uri.parse(shadowOf(page).getLastLoadedUrl()).buildUpon().clearQuery().build().toString());
        assertEquals("hidden until the page has loaded", View.INVISIBLE, container.getVisibility());
        // The web view loads nothing here, so onPageFinished is called by hand; the container is
        // then expected to become visible within 400 ms.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.VISIBLE, container.getVisibility());

        // the page's script asks for a pop-up, and then closes it
        IJsSupportWebApi pageApi = ReflectionHelpers.getField(bar, "jsSupportWebApi");
        assertEquals(7002L, pageApi.getSid());
        assertEquals("{\"act\":5}", pageApi.getEntryData().getData());
        pageApi.showPopupWebView("act.example/popup", "{\"gravity\":\"CENTER\",\"height\":300}");
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment popup = (DialogFragment) fragments.findFragmentByTag("WebViewDialogFragment");
        assertNotNull("the pop-up page opens", popup);
        assertTrue(popup.getDialog().isShowing());
        WebView popupPage = popup.getView().findViewById(R.id.activitybar_webview);
        assertEquals("http://act.example/popup", shadowOf(popupPage).getLastLoadedUrl());
        assertEquals(300, popup.getView().getLayoutParams().height);

        pageApi.closePopupWebView();
        shadowOf(Looper.getMainLooper()).idle();
        // Closing must remove the dialog fragment, so it is no longer found by its tag and no
        // longer added.
        assertNull(fragments.findFragmentByTag("WebViewDialogFragment"));
        assertFalse(popup.isAdded());
    }
}
