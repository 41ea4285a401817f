/*
 * Exercises ShareDialog and the share service under Robolectric, with SodaTestApplication as the
 * host. A sheet is shown in one of three ways: directly on an AboutActivity, from a web page's
 * JavaScript bridge call, or by the share service's shareContentWithCallback. In every case it is
 * then looked up by ShareDialog.TAG. What was shared is read back from the last ShareServiceImpl
 * log line that starts with "share params". Network loss is made by clearing the active network
 * info on the connectivity shadow. Clicks are followed by idling the main looper, so toasts and
 * dismissals have run before the asserts.
 */
package com.duowan.share.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.Gravity;

import com.duowan.baseapi.service.share.IShareService;
import com.duowan.baseapi.service.share.wrapper.PlatformDef;
import com.duowan.baseapi.service.share.wrapper.ShareCallback;
import com.duowan.baseapi.service.share.wrapper.ShareContent;
import com.duowan.basesdk.service.ServiceManager;
import com.duowan.baseui.basecomponent.AppStateManager;
import com.duowan.jswebview.web.JsBridgeInterface;
import com.duowan.jswebview.web.JsSupportWebActivity;
import com.duowan.jswebview.web.WebViewFragment;
import com.duowan.minivideo.SodaTestApplication;
import com.duowan.minivideo.setting.AboutActivity;
import com.duowan.minivideo.setting.SettingActivity;
import com.duowan.minivideo.setting.env.Env;
import com.duowan.share.R;
import com.duowan.utils.EnvUriSetting;
import com.yy.mobile.config.BasicConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * The share module's sheet: a web page's share call opens the sheet, and a target shares the
 * page's content through ShareSDK; with no network a target keeps the sheet open and says so; copying the link
 * copies the shared link and closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SodaTestApplication.class)
public class ShareDialogTest {

    @Test
    public void targetWithoutNetworkStaysOpenAndCopyLinkCloses() {
        Application app = RuntimeEnvironment.getApplication();
        BasicConfig.getInstance().setAppContext(app);
        AppStateManager.getInstance().setStatus(1);
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        ShareDialog sheet = new ShareDialog();
        // show commits the fragment asynchronously, so the idle is needed before getView can
        // return the sheet's views.
        sheet.show(activity.getSupportFragmentManager(), ShareDialog.TAG);
        shadowOf(Looper.getMainLooper()).idle();

        // The network is cleared only after the sheet is up, so only the target click sees no
        // network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        sheet.getView().findViewById(R.id.qq_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The toast text is compared exactly as the app shows it.
        assertEquals("网络不给力", ShadowToast.getTextOfLatestToast());
        // The sheet stays added after the failed target.
        assertTrue(sheet.isAdded());

        sheet.getView().findViewById(R.id.tv_copy_link).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("链接已复制", ShadowToast.getTextOfLatestToast());
        // The sheet was shown without content, and the clipboard holds its default text followed
        // by the link.
        assertEquals("最强短视频→http://www.video.example",
                String.valueOf(((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText()));
        // Copying the link also dismisses the sheet.
        assertFalse(sheet.isAdded());
    }

    @Test
    public void webPageShareOpensSheetAndSharesToTarget() {
        Application app = RuntimeEnvironment.getApplication();
        BasicConfig.getInstance().setAppContext(app);
        AppStateManager.getInstance().setStatus(1);
        // Free space is registered for the data directory before any screen is built.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        EnvUriSetting.Test.setDataDomain("http://soda.test/");
        // The test environment's data domain is set and applied before settings opens the web
        // page.
        Env.getInstance().applyUriSetting(EnvUriSetting.Test);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The video preview row starts the web activity, which is built from that started intent.
        settings.findViewById(com.duowan.minivideo.main.R.id.ll_video_preview).performClick();
        Intent opened = shadowOf(settings).getNextStartedActivity();
        JsSupportWebActivity web = Robolectric.buildActivity(JsSupportWebActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The page fragment is found under the tag web_content. Its WebView's AndroidJSInterfaceV2
        // object is taken from the shadow, so the call below enters the same way a page script
        // would.
        WebViewFragment page = (WebViewFragment) web.getSupportFragmentManager().findFragmentByTag("web_content");
        JsBridgeInterface bridge = (JsBridgeInterface) shadowOf(page.getWebView()).getJavascriptInterface("AndroidJSInterfaceV2");

        // The call names the ui module and the showShareDialog method, passes JSON params with an
        // empty image, and gives cb1 as the callback id.
        bridge.invoke("ui", "showShareDialog",
                "{\"title\":\"Page title\",\"text\":\"Page text\",\"url\":\"https://soda.test/v/7\",\"image\":\"\"}", "cb1");
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet is added to the web activity's fragment manager.
        ShareDialog sheet = (ShareDialog) web.getSupportFragmentManager().findFragmentByTag(ShareDialog.TAG);
        assertTrue(sheet.isAdded());

        sheet.getView().findViewById(R.id.wechat_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing a target dismisses the sheet once the share starts.
        assertFalse(sheet.isAdded());
        // The last matching log line is used, or an empty string if there is none, and that line
        // also serves as the assertion's failure message.
        String shared = ShadowLog.getLogsForTag("ShareServiceImpl").stream().map(l -> l.msg)
                .filter(m -> m.startsWith("share params")).reduce((a, b) -> b).orElse("");
        assertTrue(shared, shared.contains("title=Page title") && shared.contains("url=https://soda.test/v/7"));
    }

    // A url handed to shareWithUrl is the link shared, not the content's own.
    @Test
    public void shareWithUrlSharesTheGivenUrl() {
        Application app = RuntimeEnvironment.getApplication();
        BasicConfig.getInstance().setAppContext(app);
        ShareContent content = new ShareContent();
        content.platform = PlatformDef.Wechat;
        content.url = "https://soda.test/v/1";
        // The callback overrides nothing, and no activity or sheet is involved. The log is read
        // straight after the call, with no idle.
        ServiceManager.getInstance().getService(IShareService.class).shareWithUrl(content, new ShareCallback() {
        }, "https://soda.test/v/2");
        String shared = ShadowLog.getLogsForTag("ShareServiceImpl").stream().map(l -> l.msg)
                .filter(m -> m.startsWith("share params")).reduce((a, b) -> b).orElse("");
        assertTrue(shared, shared.contains("url=https://soda.test/v/2"));
    }

    // The share after a publish (type 5, with a callback) is the top banner; a target's result
    // reaches the caller's callback.
    @Test
    public void topBannerTellsCallbackOfResult() {
        Application app = RuntimeEnvironment.getApplication();
        BasicConfig.getInstance().setAppContext(app);
        AppStateManager.getInstance().setStatus(1);
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        ShareContent content = new ShareContent();
        content.title = "Published";
        content.url = "https://soda.test/v/9";
        // The one-element array lets the anonymous callback store the error for the assertion at
        // the end.
        Throwable[] failed = new Throwable[1];
        // The values 9 and 5 are passed as given, together with the callback, and the sheet is
        // then found on this activity.
        ServiceManager.getInstance().getService(IShareService.class).shareContentWithCallback(activity, content, 9, 5,
                new ShareCallback() {
                    @Override
                    public void onError(PlatformDef platform, Throwable throwable) {
                        failed[0] = throwable;
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
        ShareDialog sheet = (ShareDialog) activity.getSupportFragmentManager().findFragmentByTag(ShareDialog.TAG);
        // This sheet's window sits at the top, and its layout has no copy-link view.
        assertEquals(Gravity.TOP, sheet.getDialog().getWindow().getAttributes().gravity);
        assertNull(sheet.getView().findViewById(R.id.tv_copy_link));

        sheet.getView().findViewById(R.id.qq_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sheet.isAdded());
        // The QQ click's failure reaches onError with this message, and the sheet is dismissed.
        assertEquals("QQ client is not installed", failed[0].getMessage());
    }
}
