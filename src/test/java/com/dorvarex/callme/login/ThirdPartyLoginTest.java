/*
 * Signs in with Instagram and Snapchat from the phone login page, against a local CallmeServer and
 * InstagramServer. The Instagram flow is walked by hand: the auth activity's WebView address is
 * fetched without following redirects, and the Location header is handed to the WebView client as
 * if the browser were going there. Each provider is first tried with nobody signed in, which is
 * expected to show a toast and keep the login page. Then it is tried with an account, which is
 * expected to set AuthModel's nickname, create a backend user and open ApplyAnchorActivity.
 */
package com.dorvarex.callme.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dorvarex.callme.CallmeApplication;
import com.dorvarex.callme.ShadowMMKV;
import com.dorvarex.callme.ShadowObjectBoxNative;
import com.dorvarex.callme.initialization.BuildConfig;
import com.dorvarex.callme.login.activity.LoginActivity;
import com.dorvarex.callme.login.fragment.LoginFragment;
import com.dorvarex.callme.personal.activity.ApplyAnchorActivity;
import com.snapchat.kit.sdk.SnapLogin;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import callme.backend.CallmeServer;
import callme.backend.InstagramServer;
import tv.athena.auth.api.AuthModel;
import tv.athena.thirdparty.impl.instagram.InstagramAuthActivity;

/** Instagram (web OAuth) and Snapchat sign-in from the login page, through AuthModel.loginWithThirdParty. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CallmeApplication.class,
        shadows = {ShadowMMKV.class, ShadowObjectBoxNative.Loader.class, ShadowObjectBoxNative.Store.class,
                ShadowObjectBoxNative.Boxes.class},
        instrumentedPackages = {"com.tencent.mmkv", "io.objectbox"})
public class ThirdPartyLoginTest {
    // Kept as a field so stopServers can stop it; it stays null in a test that never starts one.
    private InstagramServer instagram;

    // Besides stopping the servers, this puts back the default OAuth host and resets the Snapchat
    // sign-in state. Both are global, so leaving them set would leak into later tests.
    @After
    public void stopServers() {
        CallmeServer.stop(BuildConfig.service_appid_product);
        if (instagram != null) {
            instagram.stop();
        }
        InstagramAuthActivity.setOauthHost("https://api.instagram.com");
        SnapLogin.signIn(null, "", null);
    }

    private static LoginActivity openPhonePage() {
        LoginActivity login = LoginActivityTest.openLogin();
        // commitNow attaches the page synchronously, so its Instagram and Snapchat buttons can be
        // found as soon as this returns.
        login.getSupportFragmentManager().beginTransaction().add(R.id.container, new LoginFragment()).commitNow();
        return login;
    }

    private static void waitFor(LoginActivity login) throws InterruptedException {
        // Polls up to 300 × 20 ms, about six seconds, until the login screen finishes. On timeout
        // it returns quietly and leaves the callers' assertions to fail.
        for (int i = 0; i < 300 && !login.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Opens Instagram's page from the login page and goes where Instagram's authorize page sends the browser. */
    private static void signInOnInstagram(LoginActivity login) throws Exception {
        login.findViewById(R.id.img_instagram).performClick();
        Intent started = shadowOf(login).getNextStartedActivity();
        assertEquals(InstagramAuthActivity.class.getName(), started.getComponent().getClassName());
        InstagramAuthActivity page = Robolectric.buildActivity(InstagramAuthActivity.class, started).setup().get();
        // The WebView is taken as the second child of the content view's first child.
        ViewGroup root = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        WebView web = (WebView) root.getChildAt(1);
        HttpURLConnection authorize = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        authorize.setInstanceFollowRedirects(false);
        // Redirects are not followed, so the 302 from the authorize page and its Location header
        // can be read directly.
        assertEquals(302, authorize.getResponseCode());
        String redirect = authorize.getHeaderField("Location");
        // The client returning true means it handled the redirect itself, and the auth page is
        // then expected to finish.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect));
        assertTrue(page.isFinishing());
    }

    @Test
    public void instagramSignInLogsTheAccountInAndOpensTheAnchorApplication() throws Exception {
        CallmeServer server = CallmeServer.start(BuildConfig.service_appid_product);
        instagram = InstagramServer.start();
        // Points the auth activity at the local Instagram server for this test; stopServers
        // restores the host afterwards.
        InstagramAuthActivity.setOauthHost(instagram.getHost());
        LoginActivity login = openPhonePage();

        // Nobody signed in on Instagram's page: Instagram sends no code, and the login page stays.
        signInOnInstagram(login);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("third login's result code is empty", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        // With an account registered on the Instagram server, the second pass through the
        // authorize page is expected to end in a code and a login.
        instagram.signIn("17841400001", "ig_anchor", "http://127.0.0.1/ig.jpg");
        signInOnInstagram(login);
        waitFor(login);

        assertEquals("ig_anchor", AuthModel.getAccount().getNickname());
        // The Instagram nickname is expected both in the local account and in the backend's record
        // for the same uid.
        assertEquals("ig_anchor", server.userInfo(AuthModel.getUid()).nickName);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ApplyAnchorActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void snapchatSignInLogsTheDevicesSnapchatAccountIn() throws InterruptedException {
        CallmeServer server = CallmeServer.start(BuildConfig.service_appid_product);
        LoginActivity login = openPhonePage();

        // No Snapchat account on the device: the grant fails, and the login page says so.
        login.findViewById(R.id.img_snapchat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("snapchat onLoginFailed", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        // A Snapchat account now exists on the device, so the second tap is expected to complete
        // the login.
        SnapLogin.signIn("Snap Anchor", "snap-ext-1", "http://127.0.0.1/bitmoji.png");
        login.findViewById(R.id.img_snapchat).performClick();
        waitFor(login);

        assertEquals("Snap Anchor", AuthModel.getAccount().getNickname());
        assertNotNull(server.userInfo(AuthModel.getUid()));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ApplyAnchorActivity.class.getName(), next.getComponent().getClassName());
    }
}
