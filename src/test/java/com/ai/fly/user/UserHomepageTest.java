/*
 * Hosts UserHomepageFragment in a bare AppCompatActivity with no login performed, checks the
 * logged-out layout and its prompt text, then clicks the avatar and reads the login intent that
 * Robolectric records. commitNow is used so the fragment's view exists as soon as the transaction
 * returns.
 */
package com.ai.fly.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ai.fly.login.LoginActivity;
import com.ai.fly.user.homepage.UserHomepageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The "me" tab of a logged-out user shows the logged-out view, and the avatar leads to
 * the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class UserHomepageTest {

    @Test
    public void loggedOutMeTabOffersTheLogin() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        UserHomepageFragment me = UserHomepageFragment.newInstance(true);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me, "tab_me").commitNow();

        View page = me.requireView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.mUnloginLayout).getVisibility());
        assertEquals(host.getString(R.string.user_top_login_tips),
                ((TextView) page.findViewById(R.id.mNicknameTv)).getText().toString());

        page.findViewById(R.id.mUserIconIv).performClick();
        // The intent is read from the host because the fragment starts activities through its
        // activity.
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
