package com.duowan.minivideo.main.camera.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.duowan.basesdk.hiido.HiidoReporter;
import com.duowan.baseui.basecomponent.AppStateManager;
import com.duowan.minivideo.SodaTestApplication;
import com.duowan.minivideo.abtestconfig.AbTestConfigRepository;
import com.duowan.minivideo.abtestconfig.AbTestConfigResult;
import com.duowan.minivideo.abtestconfig.AbTestManager;
import com.duowan.minivideo.data.http.WhiteListRepository;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.record.recordhome.RecordHomeFragment;
import com.duowan.minivideo.navigation.Navigator;
import com.duowan.minivideo.setting.env.Env;
import com.duowan.utils.EnvUriSetting;
import com.yy.mobile.config.BasicConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import soda.backend.SharedSodaServer;
import soda.backend.SodaServer;

/**
 * The app's record entry (Navigator.openRecord) opens the record screen, which with
 * the camera, microphone and storage permissions stays open on its record layout, and keeps the AB tests the
 * server puts the device in, and the H.265 flags the server allows the device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SodaTestApplication.class)
public class SodaRecordActivityTest {

    private SodaServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The app has started (its main screen or splash sets this); 2 would mean a restart.
        AppStateManager.getInstance().setStatus(1);
        BasicConfig.getInstance().setAppContext(app);
        // What SodaApplication.initLibraries sets up for the record screen's widgets.
        com.dralavo.commonutil.system.RuntimeContext.init(app);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        server = SharedSodaServer.get();
        EnvUriSetting.Product.setDataDomain(server.domain());
        Env.getInstance().applyUriSetting(EnvUriSetting.Product);
        SharedSodaServer.remake(AbTestConfigRepository.getInstance());
    }

    @Test
    public void openRecordShowsTheRecordScreen() throws Exception {
        // The server puts the device in an AB test; the record screen asks for them and keeps them.
        Map<String, Object> experiment = new HashMap<>();
        experiment.put("expId", 5);
        experiment.put("expName", "record_speed");
        experiment.put("typeName", "RecordSpeedTest");
        server.addAbTestExperiment(experiment);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.openRecord(host);
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(RecordActivity.class.getName(), open.getComponent().getClassName());

        RecordActivity record = Robolectric.buildActivity(RecordActivity.class, open).setup().get();
        assertFalse(record.isFinishing());
        assertNotNull(record.findViewById(R.id.record_container_lay));
        for (int i = 0; i < 250 && !kept("record_speed"); i++) {
            Thread.sleep(20);
        }
        assertTrue(kept("record_speed"));
    }

    @Test
    public void recordScreenReadsTheDevicesH265Flags() throws Exception {
        // The server allows this device H.265 play and its hardware decoding; the record screen's start asks.
        SharedSodaServer.remake(WhiteListRepository.instance());
        Env.getInstance().setCode265(0);
        Env.getInstance().setCode265HardDec(0);
        server.allowDevice(HiidoReporter.getInstance().getHdid(), true, true);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.openRecord(host);
        Robolectric.buildActivity(RecordActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        for (int i = 0; i < 250 && !Env.getInstance().isHardH265DecodeEnabled(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(Env.getInstance().isH265Enabled());
        assertTrue(Env.getInstance().isHardH265DecodeEnabled());
    }

    /** On the record home, the local video entry opens the local videos once the camera and recorder are ready. */
    @Test
    public void theHomesLocalVideoEntryOpensTheLocalVideos() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.openRecord(host);
        RecordActivity record = Robolectric.buildActivity(RecordActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecordHomeFragment home = new RecordHomeFragment();
        record.getSupportFragmentManager().beginTransaction()
                .add(R.id.record_home_fragment, home, "tag_home_fragment").commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        home.getView().findViewById(R.id.home_shoot_video).performClick();
        Intent local = shadowOf(record).getNextStartedActivity();
        assertNotNull(local);
        assertEquals("com.duowan.minivideo.main.camera.localvideo.VideoLocalActivity", local.getComponent().getClassName());
    }

    private static boolean kept(String expName) {
        List<AbTestConfigResult.ConfigBean> config = AbTestManager.instance.getLocalConfig();
        return config != null && config.stream().anyMatch(bean -> expName.equals(bean.expName));
    }
}
