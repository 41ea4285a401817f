/*
 * Builds the About screen through its full lifecycle and compares the version text with the string
 * resource formatted with the installed version name, without its snapshot suffix. It then clicks
 * the policy entry and checks that an ACTION_VIEW Intent was started for the declaration page with
 * a lang query.
 */
package com.duowan.minivideo.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.duowan.baseui.basecomponent.AppStateManager;
import com.duowan.minivideo.SodaTestApplication;
import com.duowan.minivideo.main.R;
import com.yy.mobile.util.VersionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The About screen shows the installed version and opens the declaration page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SodaTestApplication.class)
public class AboutActivityTest {

    @Test
    public void showsVersionAndOpensDeclaration() {
        // The app has been started (the splash marks it so); otherwise a screen restarts the app.
        AppStateManager.getInstance().setStatus(1);
        ActivityController<AboutActivity> controller = Robolectric.buildActivity(AboutActivity.class).setup();
        AboutActivity activity = controller.get();
        // The expected text is built from the installed package's version name, formatted the way
        // the screen is expected to format it.
        String name = VersionUtil.getLocalVer(activity).getVersionNameWithoutSnapshot();
        TextView version = activity.findViewById(R.id.version);
        assertEquals(activity.getString(R.string.str_about_version_name, name), version.getText().toString());

        activity.findViewById(R.id.policy).performClick();
        // Robolectric records the started Intent instead of opening a browser.
        Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // Only the prefix is compared, so the value of lang is left unchecked.
        assertTrue(opened.getData().toString().startsWith("https://www.videoapp.example/article/declare?lang="));
    }
}
