package com.duowan.minivideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.duowan.minivideo.main.camera.record.RecordActivity;
import com.yy.mobile.config.BasicConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

/**
 * SODA-STARTUP: the first-run guide, with the permissions granted and no draft to resume, goes on
 * to recording and closes, handing its extras on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GuideActivityTest {

    @Test
    public void grantedGoesOnToRecording() {
        Application app = RuntimeEnvironment.getApplication();
        BasicConfig.getInstance().setAppContext(app);
        SupportDecor.install(app);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        Intent launch = new Intent(app, GuideActivity.class).putExtra("from", 7);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, launch).setup().get();

        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(RecordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(7, next.getIntExtra("from", 0));
        assertTrue(guide.isFinishing());
    }
}
