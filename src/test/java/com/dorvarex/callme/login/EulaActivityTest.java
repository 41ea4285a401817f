/*
 * Drives the EULA screen under Robolectric with the app's modules started. It checks three things:
 * agreeing stores an acceptance flag for the screen's type and posts the waiting action on
 * EventBus2; the links on the EULA screen and on the login page open web pages at the addresses
 * IPersonalService gives; and a first sign-in tap on the login page is held behind the EULA until
 * the user agrees. The tests either give the EULA screen its "type" and "action" extras directly
 * or reuse the intent the login page starts, and then watch the login activity that is still
 * alive.
 */
package com.dorvarex.callme.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.dorvarex.callme.CallmeApplication;
import com.dorvarex.callme.ShadowMMKV;
import com.dorvarex.callme.ShadowObjectBoxNative;
import com.dorvarex.callme.framework.util.MmkvPreferences;
import com.dorvarex.callme.CallmeStartTest;
import com.dorvarex.callme.login.activity.EULAActivity;
import com.dorvarex.callme.login.activity.LoginActivity;
import com.dorvarex.callme.login.fragment.LoginMainPageFragment;
import com.dorvarex.callme.login.event.ActionMessage;
import com.dorvarex.callme.personal.api.IPersonalService;
import com.dorvarex.callme.webview.JsSupportWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import tv.athena.annotation.MessageBinding;
import tv.athena.core.axis.ServiceAxis;
import tv.athena.core.sly.EventBus2;

@RunWith(RobolectricTestRunner.class)
@Config(application = CallmeApplication.class,
        shadows = {ShadowMMKV.class, ShadowObjectBoxNative.Loader.class, ShadowObjectBoxNative.Store.class},
        instrumentedPackages = {"com.tencent.mmkv", "io.objectbox"})
public class EulaActivityTest {

    // Records the action of each ActionMessage that arrives while it is subscribed, in arrival
    // order, so a test can compare the whole list at once.
    public static class Listener {
        final List<String> actions = new ArrayList<>();

        @MessageBinding
        public void onAction(ActionMessage message) {
            actions.add(message.getAction());
        }
    }

    @Test
    public void agreeingKeepsTheAcceptanceAndTellsTheWaitingAction() {
        CallmeStartTest.startModules();
        Listener listener = new Listener();
        // The listener subscribes before the activity is built, so no message posted during setup
        // or the click is missed. It is unsubscribed at the end of the test.
        EventBus2.subscribe(listener);
        // The test expects the stored flag's key to be "eula_accepted_" followed by the type
        // extra, so type 3 gives "eula_accepted_3". The action extra is the string expected back
        // in the ActionMessage.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EULAActivity.class)
                .putExtra("type", 3).putExtra("action", "eula_action_phone");
        ActivityController<EULAActivity> controller = Robolectric.buildActivity(EULAActivity.class, intent).setup();

        controller.get().findViewById(R.id.btn_agree).performClick();
        // Idling the main looper runs whatever the click posted before the flag, the message and
        // the finishing state are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(MmkvPreferences.Companion.getInstance().getBoolean("eula_accepted_3", false));
        // Exactly one message is expected; a second post of the same action would make the list
        // longer and fail this check.
        assertEquals(List.of("eula_action_phone"), listener.actions);
        assertTrue(controller.get().isFinishing());
        EventBus2.unSubscribe(listener);
    }

    /** The web screen opens pages over https. */
    private static String https(String url) {
        return url.replaceFirst("^http://", "https://");
    }

    /** The links of a text, tapped in turn: the address of each web page they open. */
    private static List<String> tapLinks(android.app.Activity host, TextView text) {
        // The list keeps the order in which getSpans returns the links, which the callers'
        // expected lists rely on.
        List<String> opened = new ArrayList<>();
        Spanned spanned = (Spanned) text.getText();
        for (ClickableSpan link : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
            link.onClick(text);
            // Reading the next started intent right after each click pairs every link with the
            // page it opened. Each page must be the JsSupportWebActivity, and its "yyweburl" extra
            // carries the address.
            Intent page = shadowOf(host).getNextStartedActivity();
            assertEquals(JsSupportWebActivity.class.getName(), page.getComponent().getClassName());
            opened.add(page.getStringExtra("yyweburl"));
        }
        return opened;
    }

    // The EULA screen's terms and privacy links, and the login page's agreement and privacy links, open
    // their pages.
    @Test
    public void theAgreementLinksOpenTheirPages() {
        CallmeStartTest.startModules();
        IPersonalService urls = ServiceAxis.getService(IPersonalService.class);
        EULAActivity eula = Robolectric.buildActivity(EULAActivity.class).setup().get();
        // On the EULA screen the terms link comes first and the privacy link second.
        assertEquals(List.of(https(urls.getUserTermsUrl()), https(urls.getPrivacyPolicyUrl())),
                tapLinks(eula, eula.findViewById(R.id.tv_html_link)));

        // The login page's first link uses the user-agreement address rather than the terms
        // address used on the EULA screen.
        LoginActivity login = LoginActivityTest.openLogin();
        LoginMainPageFragment page = new LoginMainPageFragment();
        // commitNow attaches the fragment synchronously, so requireView on the next lines already
        // has the fragment's views.
        login.getSupportFragmentManager().beginTransaction().replace(R.id.container, page).commitNow();
        assertEquals(List.of(https(urls.getUserAgreementUrl()), https(urls.getPrivacyPolicyUrl())),
                tapLinks(login, page.requireView().findViewById(R.id.tv_privacy_policy)));
    }

    // A sign-in tap on the login page waits for the EULA screen; agreeing carries the tap out.
    @Test
    public void theFirstSignInTapOpensTheEulaAndAgreeingGoesOn() {
        LoginActivity login = LoginActivityTest.openLogin();
        // The other login page takes the main page's place.
        LoginMainPageFragment page = new LoginMainPageFragment();
        login.getSupportFragmentManager().beginTransaction().replace(R.id.container, page).commitNow();

        page.requireView().findViewById(R.id.tv_phone).performClick();
        Intent eula = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EULAActivity.class.getName(), eula.getComponent().getClassName());
        // A null phone field shows that the tap opened the EULA screen instead of the phone form.
        assertNull(login.findViewById(R.id.et_phone));

        // The intent the login page started is replayed into a new EULAActivity, so its own extras
        // decide what agreeing carries out.
        Robolectric.buildActivity(EULAActivity.class, eula).setup().get().findViewById(R.id.btn_agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.findViewById(R.id.et_phone).isShown());

        // Once agreed, a tap opens no EULA screen.
        page.requireView().findViewById(R.id.tv_phone).performClick();
        // A null result means no activity was started, so the acceptance stored by the first
        // agreement is what lets this tap go straight on.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
