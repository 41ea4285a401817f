package com.duowan.minivideo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.duowan.basesdk.pref.PreferenceStore;
import com.duowan.minivideo.main.camera.record.RecordActivity;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import com.bi.minivideo.opt.LocalVideo;
import com.bi.minivideo.opt.LocalVideoAccessor;

import java.util.ArrayList;

/**
 * The first start's guide shows one title and a row per permission that
 * asks for it; with every permission already granted, the first-run guide goes on to
 * the record screen by itself once the app is initialized, passing its extras on; with no
 * unfinished draft there is no recovery prompt first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SodaTestApplication.class)
public class SodaGuideTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BasicConfig.getInstance().setAppContext(app);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // no unfinished draft: none that earlier tests left in the process's store
        for (LocalVideo left : LocalVideoAccessor.getInstance().getAllLocalVideos()) {
            LocalVideoAccessor.getInstance().delete(left);
        }
    }

    @Test
    public void firstStartGuideShowsOneTitleAndRowsThatAsk() {
        PreferenceStore.getInstance().putBoolean(LauncherActivity.KEY_GUIDE_SHOWN, false);
        Robolectric.buildActivity(LauncherActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        Intent top = Shadows.shadowOf(app).getNextStartedActivity(); // the guide, over the main screen
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, top).setup().get();
        ArrayList<View> titles = new ArrayList<>();
        guide.getWindow().getDecorView().findViewsWithText(titles, "Set up", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, titles.size());
        assertEquals(View.GONE, guide.findViewById(R.id.got_all_button).getVisibility());

        // The camera row asks for the camera; granted, the row shows it.
        View camera = guide.findViewById(R.id.camera_permission_button);
        camera.performClick();
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(guide).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        guide.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(camera.isSelected());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.camera_permission_got_button).getVisibility());
    }

    @Test
    public void grantedGuideOpensRecording() throws InterruptedException {
        ShadowApplication shadow = Shadows.shadowOf(app);
        shadow.grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent start = new Intent().putExtra("music_id", 7L);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, start).setup().get();

        // The guide goes on once both init steps (one of them on a worker thread) have reported.
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            next = shadow.getNextStartedActivity();
            if (next == null) {
                Thread.sleep(10);
            }
        }
        assertNotNull(next);
        assertEquals(RecordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(7L, next.getLongExtra("music_id", 0));
        assertTrue(guide.isFinishing());
    }
}
