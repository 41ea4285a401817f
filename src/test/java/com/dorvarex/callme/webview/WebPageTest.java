/*
 * Robolectric tests that drive the app's web screen. The first test walks from home through
 * settings and about to the privacy entry by clicking views and building each started activity by
 * hand. It then registers a JS API module under "app" through IWebViewService and calls the page's
 * bridge as script would. The second test feeds the page's WebViewClient two SSL errors that carry
 * one certificate but name different URLs. Only the first error is confirmed in its dialog, and
 * Decision records whether each handler was told to proceed.
 */
package com.dorvarex.callme.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import callme.backend.CallmeServer;

import com.dorvarex.callme.CallmeApplication;
import com.dorvarex.callme.CallmeStartTest;
import com.dorvarex.callme.ShadowMMKV;
import com.dorvarex.callme.ShadowObjectBoxNative;
import com.dorvarex.callme.commonresource.dialog.CommonDialog;
import com.dorvarex.callme.initialization.BuildConfig;
import com.dorvarex.callme.personal.R;
import com.dorvarex.callme.personal.activity.AboutActivity;
import com.dorvarex.callme.personal.activity.SettingActivity;
import com.dorvarex.callme.webview.api.IJsApiModule;
import com.dorvarex.callme.webview.api.IJsSupportWebApi;
import com.dorvarex.callme.webview.api.IWebViewService;
import com.dorvarex.callme.webview.jsapi.JsBridge;
import com.dorvarex.hostclient.home.HomeActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tv.athena.core.axis.ServiceAxis;

/** The about page opens the privacy policy in the JS-bridge web screen; the page's bridge reaches app modules. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CallmeApplication.class,
        shadows = {ShadowMMKV.class, ShadowObjectBoxNative.Loader.class, ShadowObjectBoxNative.Store.class,
                ShadowObjectBoxNative.Boxes.class},
        instrumentedPackages = {"com.tencent.mmkv", "io.objectbox"})
public class WebPageTest {

    // Runs after every test, including the certificate test that never starts a server, and stops
    // the backend for the same app id the tests start it with.
    @After
    public void stopServer() {
        CallmeServer.stop(BuildConfig.service_appid_product);
    }

    @Test
    public void thePrivacyPolicyOpensOverHttpsAndItsBridgeCallsAppModules() throws InterruptedException {
        // The backend is started first, so every request made by the screens opened below finds it
        // running.
        CallmeServer.start(BuildConfig.service_appid_product);
        HomeActivity home = CallmeStartTest.openHome("9000000401");
        // These lists collect what the module's invoke receives, so after the bridge call the test
        // can check the method, the parameter and the page that reached it.
        List<String> calls = new ArrayList<>();
        List<IJsSupportWebApi> screens = new ArrayList<>();
        // The module is registered before the web page is built, and the bridge below finds it by
        // the name it returns from moduleName.
        ServiceAxis.getService(IWebViewService.class).addJsApiModule(new IJsApiModule() {
            @Override
            public String moduleName() {
                return "app";
            }

            @Override
            public String invoke(String method, String param, IJSCallback callback, IJsSupportWebApi webApi) {
                calls.add(method + " " + param);
                screens.add(webApi);
                // A fixed reply, which the test expects bridge.invoke to hand back unchanged.
                return "{\"code\":0}";
            }

            @Override
            public void release() {
            }
        });

        // A click only records the started intent in Robolectric; each next screen is built from
        // getNextStartedActivity and set up, so home, settings and about are chained by hand.
        home.findViewById(R.id.ll_setting).performClick();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.ll_about).performClick();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        about.findViewById(R.id.ll_privacy).performClick();
        Intent opened = shadowOf(about).getNextStartedActivity();
        assertEquals(JsSupportWebActivity.class.getName(), opened.getComponent().getClassName());

        JsSupportWebActivity page = Robolectric.buildActivity(JsSupportWebActivity.class, opened).setup().get();
        // Draining the main looper lets the page's fragment create its web view and load its URL
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = page.webFragment.getWebView();
        assertEquals("https://www.app-home.example/article/policy", shadowOf(web).getLastLoadedUrl());

        // The bridge is fetched by the name it was registered under, and calling its invoke
        // directly does what page script would do through that name.
        JsBridge bridge = (JsBridge) shadowOf(web).getJavascriptInterface("AndroidJSInterfaceV2");
        // The call reaches the module registered above, which records "share {"id":7}" and returns
        // {"code":0}; the next check expects exactly that one entry.
        assertEquals("{\"code\":0}", bridge.invoke("app", "share", "{\"id\":7}", ""));
        assertEquals("[share {\"id\":7}]", calls.toString());
        // The module receives the activity itself as its IJsSupportWebApi.
        assertSame(page, screens.get(0));
        // No module registered in this test is named "pay", and the bridge replies with code -1
        // and empty message and data.
        assertEquals("{\"code\":-1,\"message\":\"\",\"data\":\"\"}", bridge.invoke("pay", "buy", "{}", ""));
    }

    @Test
    public void aCertificateAcceptedForOneSiteIsNotTakenForAnother() {
        // No backend runs here; the modules are started directly, and the page is opened from an
        // intent that carries its URL under the extra "yyweburl".
        CallmeStartTest.startModules();
        JsSupportWebActivity page = Robolectric.buildActivity(JsSupportWebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), JsSupportWebActivity.class)
                        .putExtra("yyweburl", "https://www.app-home.example/article/policy")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebViewClient client = shadowOf(page.webFragment.getWebView()).getWebViewClient();
        // One certificate is shared by both errors, so only the URL differs between the two cases.
        SslCertificate certificate = new SslCertificate("site", "site", new Date(), new Date());

        Decision first = new Decision();
        // The first error names the page's own URL. The client is expected to show a CommonDialog,
        // which is found by its tag after the looper is drained.
        client.onReceivedSslError(page.webFragment.getWebView(), first,
                new SslError(SslError.SSL_UNTRUSTED, certificate, "https://www.app-home.example/article/policy"));
        shadowOf(Looper.getMainLooper()).idle();
        CommonDialog dialog = (CommonDialog) page.getSupportFragmentManager().findFragmentByTag("CommonDialog");
        // Clicking confirm in the dialog is what must lead to proceed on the first handler.
        dialog.requireView().findViewById(com.dorvarex.callme.commonresource.R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.proceeded);

        Decision second = new Decision();
        // The same certificate now comes with another host. No dialog is confirmed this time, and
        // the test requires the second handler not to proceed.
        client.onReceivedSslError(page.webFragment.getWebView(), second,
                new SslError(SslError.SSL_UNTRUSTED, certificate, "https://other.example/"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(second.proceeded);
    }

    // An SslErrorHandler that only records whether proceed was called; cancel does nothing, so the
    // flag stays false unless the client proceeds.
    private static class Decision extends SslErrorHandler {
        boolean proceeded;

        @Override
        public void proceed() {
            proceeded = true;
        }

        @Override
        public void cancel() {
        }
    }
}
