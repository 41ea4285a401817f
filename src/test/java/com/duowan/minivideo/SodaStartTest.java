package com.duowan.minivideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.duowan.baseui.basecomponent.AppStateManager;
import com.duowan.basesdk.pref.PreferenceStore;
import com.duowan.supervideo.R;
import com.yy.mobile.config.BasicConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowStatFs;

/**
 * SODA-STARTUP / SODA-DEEPLINK: the launcher opens the main screen with the permission guide on
 * top on the first run and the splash on later runs, and the splash screen starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SodaStartTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BasicConfig.getInstance().setAppContext(app);
        SupportDecor.install(app);
        // A device with free space: the screens close themselves when internal storage is low.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
    }

    private Intent[] launch(Intent intent) {
        Robolectric.buildActivity(LauncherActivity.class, intent).setup();
        ShadowApplication shadow = Shadows.shadowOf(app);
        // The started intents come back newest first: the screen on top, then the main screen.
        Intent top = shadow.getNextStartedActivity();
        Intent main = shadow.getNextStartedActivity();
        return new Intent[]{main, top};
    }

    @Test
    public void guideFirstThenSplash() {
        Intent[] first = launch(new Intent(Intent.ACTION_MAIN));
        assertEquals("com.duowan.minivideo.community.MainActivity", first[0].getComponent().getClassName());
        assertTrue(first[0].hasCategory(Intent.CATEGORY_LAUNCHER));
        assertEquals("com.duowan.minivideo.GuideActivity", first[1].getComponent().getClassName());

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("sodamobile://guide/activity"));
        link.putExtra("FROM_SCHEME_LAUNCH_ACTIVITY", true);
        Intent[] second = launch(link);
        assertEquals(SplashActivity.class.getName(), second[1].getComponent().getClassName());
        assertEquals(link.getData(), second[0].getData());
        assertTrue(PreferenceStore.getInstance().getBoolean("Source_From_Outer_Intent", false));

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, second[1]).create().get();
        assertEquals(1, AppStateManager.getInstance().getStatus());
        assertNotNull(splash.findViewById(R.id.splash_img));
    }
}
