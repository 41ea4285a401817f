package com.duowan.jswebview.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.duowan.baseui.basecomponent.AppStateManager;
import com.duowan.minivideo.SodaTestApplication;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.setting.SettingActivity;
import com.duowan.minivideo.setting.env.Env;
import com.duowan.utils.EnvUriSetting;
import com.yy.mobile.config.BasicConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The settings screen's video-preview row opens the in-app web page; a call the page makes through its
 * "AndroidJSInterfaceV2" bridge reaches the "ui" module, which sets the screen's title; a call to a module the page
 * has not got is refused; the page's "toJSSupportedWebView" opens another in-app web page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SodaTestApplication.class)
public class JsSupportWebActivityTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppStateManager.getInstance().setStatus(1);
        BasicConfig.getInstance().setAppContext(app);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        // The app's environment setting names the pages' domain (nothing is fetched: the host has no web engine).
        EnvUriSetting.Test.setDataDomain("http://soda.test/");
        Env.getInstance().applyUriSetting(EnvUriSetting.Test);
    }

    @Test
    public void pageCallReachesUiModule() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.ll_video_preview).performClick();
        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertEquals(JsSupportWebActivity.class.getName(), opened.getComponent().getClassName());

        JsSupportWebActivity web = Robolectric.buildActivity(JsSupportWebActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebViewFragment page = (WebViewFragment) web.getSupportFragmentManager().findFragmentByTag("web_content");
        WebView view = page.getWebView();
        assertTrue(page.getCurrentUrl().startsWith("https://soda.test/video/preview?lang="));

        JsBridgeInterface bridge = (JsBridgeInterface) shadowOf(view).getJavascriptInterface("AndroidJSInterfaceV2");
        bridge.invoke("ui", "setNavigationBarTitle", "{\"title\":\"Hello page\"}", "cb1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Hello page", ((TextView) web.findViewById(R.id.text_title)).getText().toString());

        assertTrue(bridge.invoke("nosuchmodule", "toast", "{}", "cb2").contains("\"code\":-1"));

        // The page asks to open another page in the in-app (JS-bridge) web view.
        bridge.invoke("ui", "toJSSupportedWebView", "{\"url\":\"https://soda.test/next\"}", "cb3");
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(web).getNextStartedActivity();
        assertEquals(JsSupportWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://soda.test/next", next.getStringExtra("yyweburl"));
    }

    private static Intent previewPageIntent() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.ll_video_preview).performClick();
        return shadowOf(settings).getNextStartedActivity();
    }

    /** A value the page keeps with its screen through the "callback" module is gone once the page removes it. */
    @Test
    public void pageRemovesItsCacheEntry() {
        JsSupportWebActivity web = Robolectric.buildActivity(JsSupportWebActivity.class, previewPageIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebViewFragment page = (WebViewFragment) web.getSupportFragmentManager().findFragmentByTag("web_content");
        JsBridgeInterface bridge = (JsBridgeInterface) shadowOf(page.getWebView()).getJavascriptInterface("AndroidJSInterfaceV2");
        bridge.invoke("callback", "putCache", "{\"key\":\"draft\",\"value\":\"kept text\"}", null);
        assertTrue(bridge.invoke("callback", "getCache", "{\"key\":\"draft\"}", null).contains("kept text"));
        bridge.invoke("callback", "removeCache", "{\"key\":\"draft\"}", null);
        assertFalse(bridge.invoke("callback", "getCache", "{\"key\":\"draft\"}", null).contains("kept text"));
    }

    /** A page opened with return_refresh 1 hands RESULT_OK back to its caller when it closes, so the caller refreshes. */
    @Test
    public void closingPageAsksCallerToRefresh() {
        Intent opened = previewPageIntent();
        opened.putExtra("return_refresh", 1);
        JsSupportWebActivity web = Robolectric.buildActivity(JsSupportWebActivity.class, opened).setup().get();
        web.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
    }
}
