/*
 * Shows the login dialog through the ILoginService that ServiceManager returns, over a plain
 * FragmentActivity, and finds it by the tag "login_account". It then calls onClick on each
 * ClickableSpan in the agreement text and checks that each starts the in-app web activity with an
 * https url in the "yyweburl" extra.
 */
package com.duowan.minivideo.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.duowan.baseapi.service.login.ILoginService;
import com.duowan.baseui.basecomponent.AppStateManager;
import com.duowan.basesdk.service.ServiceManager;
import com.duowan.minivideo.SodaTestApplication;
import com.duowan.minivideo.main.R;
import com.yy.mobile.config.BasicConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The login dialog's user agreement and privacy links open in the in-app web
 * page through the navigation service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SodaTestApplication.class)
public class NavigationServiceImplTest {

    @Before
    public void setUp() {
        AppStateManager.getInstance().setStatus(1);
        BasicConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void agreementLinksOpenTheWebPage() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ServiceManager.getInstance().getService(ILoginService.class).login(host, 1);
        // The login dialog is added by a transaction that runs only when the main looper idles.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("login_account");
        TextView agreement = dialog.getView().findViewById(R.id.login_user_privacy_agreement);
        Spanned text = (Spanned) agreement.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The agreement text must hold exactly two clickable links.
        assertEquals(2, links.length);

        for (ClickableSpan link : links) {
            link.onClick(agreement);
            // Each call takes the next recorded Intent off Robolectric's queue, so each link's own
            // Intent is checked right after its click.
            Intent web = shadowOf(host).getNextStartedActivity();
            assertEquals("com.duowan.jswebview.web.JsSupportWebActivity", web.getComponent().getClassName());
            assertTrue(web.getStringExtra("yyweburl"), web.getStringExtra("yyweburl").startsWith("https://"));
        }
        // The dialog is dismissed and the looper idled, so the dialog does not stay attached to
        // the host.
        dialog.dismissAllowingStateLoss();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
