/*
 * Shares a link to WhatsApp, and then to VK, through the IShareService found on ServiceAxis, from
 * a LoginActivity built with Robolectric. The listener stores the last product shared or the last
 * failure in fields, which are reset to null before the steps that check them. Installing a
 * WhatsApp package with the shadow package manager turns the immediate failure into a started send
 * intent; answering that intent with receiveResult delivers OK or cancelled to the listener.
 */
package tv.athena.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.dorvarex.callme.CallmeApplication;
import com.dorvarex.callme.CallmeStartTest;
import com.dorvarex.callme.ShadowMMKV;
import com.dorvarex.callme.ShadowObjectBoxNative;
import com.dorvarex.callme.login.activity.LoginActivity;
import com.dorvarex.callme.login.ILoginService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

import tv.athena.core.axis.ServiceAxis;
import tv.athena.share.api.IShareListener;
import tv.athena.share.api.IShareService;
import tv.athena.share.api.ShareFailResult;
import tv.athena.share.api.ShareProduct;
import tv.athena.share.api.model.ShareLinkContent;
import tv.athena.share.api.model.ShareMediaContent;

/** A link shared to WhatsApp from a callme screen, through the IShareService the module registers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CallmeApplication.class,
        shadows = {ShadowMMKV.class, ShadowObjectBoxNative.Loader.class, ShadowObjectBoxNative.Store.class},
        instrumentedPackages = {"com.tencent.mmkv", "io.objectbox"})
public class ShareServiceTest {
    // Set by the listener; failed is reset to null before each step that checks it.
    private ShareProduct shared;
    private ShareFailResult failed;

    private final IShareListener listener = new IShareListener() {
        @Override
        public void onShareSuccess(ShareProduct product) {
            shared = product;
        }

        @Override
        public void onShareFail(ShareProduct product, ShareFailResult result) {
            failed = result;
        }
    };

    @Test
    public void aLinkGoesToWhatsAppAndItsAnswerReachesTheListener() {
        // Starts the modules, then opens LoginActivity through ILoginService so the share has a
        // real activity to start intents from.
        CallmeStartTest.startModules();
        ServiceAxis.getService(ILoginService.class).toLoginActivity(RuntimeEnvironment.getApplication());
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, start).setup().get();
        IShareService share = ServiceAxis.getService(IShareService.class);
        ShareMediaContent link = new ShareMediaContent(new ShareLinkContent(Uri.parse("https://example.com/anchor/7")),
                "Live", "Watch me live", Collections.<String>emptyList(), null);

        // Drains any intents the screen started before the share, so the next one read is the
        // share's.
        while (shadowOf(screen).getNextStartedActivityForResult() != null) {
            // the screens started before the share
        }

        // No WhatsApp on the device: the share fails at once.
        share.share(screen, ShareProduct.WHATSAPP, link, listener);
        // Read right after share with no looper idle, so the listener was called during the share
        // call itself; nothing was started.
        assertEquals(300001, failed.getCode());
        assertNull(shadowOf(screen).getNextStartedActivityForResult());

        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // Installs a package named com.whatsapp, so the share finds WhatsApp on the device.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsApp);
        failed = null;
        share.share(screen, ShareProduct.WHATSAPP, link, listener);
        // The share starts a send intent for a result, aimed at WhatsApp's package.
        ShadowActivity.IntentForResult sent = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_SEND, sent.intent.getAction());
        assertEquals("com.whatsapp", sent.intent.getPackage());
        // The text is the description, a space and the link URL.
        assertEquals("Watch me live https://example.com/anchor/7", sent.intent.getStringExtra(Intent.EXTRA_TEXT));
        // Answers the started intent with RESULT_OK, and the listener then records WhatsApp as the
        // shared product with no failure.
        shadowOf(screen).receiveResult(sent.intent, Activity.RESULT_OK, new Intent());
        assertEquals(ShareProduct.WHATSAPP, shared);
        assertNull(failed);

        // The user backs out of WhatsApp: the share is cancelled.
        share.share(screen, ShareProduct.WHATSAPP, link, listener);
        sent = shadowOf(screen).getNextStartedActivityForResult();
        // A cancelled result with no data gives failure code 300005.
        shadowOf(screen).receiveResult(sent.intent, Activity.RESULT_CANCELED, null);
        assertEquals(300005, failed.getCode());

        // No VK session on the device, and no VK sign-in here: the share fails with the sign-in.
        failed = null;
        share.share(screen, ShareProduct.VK, link, listener);
        // VK fails with the AUTH_ARCH fail type.
        assertEquals(ShareFailResult.FailType.AUTH_ARCH, failed.getFailType());
    }
}
