package com.duowan.minivideo.main.camera.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.duowan.baseui.basecomponent.AppStateManager;
import com.duowan.minivideo.SodaTestApplication;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.navigation.Navigator;
import com.yy.mobile.config.BasicConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

/**
 * SODA-RECORD: the app's record entry (Navigator.openRecord) opens the record screen, which with
 * the camera, microphone and storage permissions stays open on its record layout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SodaTestApplication.class)
public class SodaRecordActivityTest {

    @Test
    public void openRecordShowsTheRecordScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // The app has started (its main screen or splash sets this); 2 would mean a restart.
        AppStateManager.getInstance().setStatus(1);
        BasicConfig.getInstance().setAppContext(app);
        // What SodaApplication.initLibraries sets up for the record screen's widgets.
        com.dralavo.commonutil.system.RuntimeContext.init(app);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.openRecord(host);
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(RecordActivity.class.getName(), open.getComponent().getClassName());

        RecordActivity record = Robolectric.buildActivity(RecordActivity.class, open).setup().get();
        assertFalse(record.isFinishing());
        assertNotNull(record.findViewById(R.id.record_container_lay));
    }
}
