package com.ai.fly.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.ai.fly.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The login screen's Google button starts Google sign-in through the account library
 * that the app's start configures; a sign-in that comes back without an account is told as failed.
 * The Facebook button opens the Facebook SDK's login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void googleButtonStartsTheSignInAndAFailedOneIsTold() {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();

        screen.findViewById(R.id.mBtnGoogleLayout).performClick();

        ShadowActivity.IntentForResult signIn = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(4, signIn.requestCode);
        shadowOf(screen).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        assertTrue(ShadowToast.showedToast(screen.getString(R.string.login_third_auth_fail)));
    }

    @Test
    public void facebookButtonOpensFacebooksLoginScreen() {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();

        screen.findViewById(R.id.mBtnFacebookLayout).performClick();

        // no Facebook app on the device: the SDK's own login screen
        ShadowActivity.IntentForResult signIn = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("com.facebook.FacebookActivity", signIn.intent.getComponent().getClassName());
    }
}
