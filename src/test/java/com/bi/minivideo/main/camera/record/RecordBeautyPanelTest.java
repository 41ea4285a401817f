/*
 * Drives the record screen under Robolectric from the beauty button to the beauty setting, then
 * checks how the panel opens and closes. Each test repeats the same preparation: it sets the app
 * context, gives the data and external directories some disk room, and grants the camera, audio
 * and storage permissions. It then opens RecordActivity from the intent the navigator starts, and
 * taps the beauty button. After every action the main looper is drained with idle() so that posted
 * work has run before anything is asserted. After each test the static click time in CommonUtils
 * is set back to zero.
 */
package com.bi.minivideo.main.camera.record;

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

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.bi.minivideo.main.R;
import com.bi.minivideo.main.beauty.BottomBeautyMainBinding;
import com.bi.minivideo.main.camera.record.beauty.BottomBeautyMainFragment;
import com.bi.minivideo.main.camera.record.component.filter.RecordFilterComponent;
import com.bi.minivideo.navigation.VideoNavigator;
import com.yy.mobile.config.BasicConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Beauty: the record screen's beauty button opens the beauty panel, whose layout the
 * data-binding lookup binds (the app's root mapper through com.bi's DataBindingMapper); a slider
 * moved on it reaches the camera's beauty setting through the panel's view model.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordBeautyPanelTest {

    @Test
    public void theBeautyButtonOpensTheBoundPanelAndItsSliderSetsTheBeauty() {
        Application app = RuntimeEnvironment.getApplication();
        BasicConfig.getInstance().setAppContext(app);
        // Registers 100000 blocks in total, free and available for each directory, so any
        // free-space query on them sees room rather than Robolectric's empty default.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // The shadow application answers permission checks for these four as granted, so the
        // screen opens without a request dialog.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        // A plain activity is built only to give the navigator a context to start from.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VideoNavigator.openRecordFromSource(host, "mainActivity");
        // Robolectric records a started activity instead of launching it, so the test takes the
        // recorded intent and builds RecordActivity from it itself.
        Intent open = shadowOf(host).getNextStartedActivity();
        RecordActivity record = Robolectric.buildActivity(RecordActivity.class, open).setup().get();
        idle();
        // Still not finishing means nothing in create, start or resume closed the screen, for
        // example a failed permission or storage check.
        assertFalse(record.isFinishing());

        record.findViewById(R.id.record_beauty_btn).performClick();
        idle();
        Fragment panel = record.getSupportFragmentManager().findFragmentByTag("BottomBeautyMainFragment");
        assertTrue(panel instanceof BottomBeautyMainFragment);
        assertTrue(panel.isVisible());
        // getBinding returns a binding only for a view that was inflated through data binding, so
        // a non-null result shows the panel's layout went through the binding lookup.
        BottomBeautyMainBinding binding = DataBindingUtil.getBinding(panel.getView());
        assertNotNull(binding);

        // The assertion expects progress 40 to arrive as 0.4, one hundredth per step, within
        // 0.001.
        binding.skinSeekBar.setProgress(40);
        idle();
        assertEquals(0.4f, record.getRecordModel().mBeautyIntensity, 0.001f);
    }

    /** Asking whether the panel shows leaves it open; back closes it. */
    @Test
    public void askingWhetherThePanelShowsLeavesItOpenAndBackClosesIt() {
        Application app = RuntimeEnvironment.getApplication();
        BasicConfig.getInstance().setAppContext(app);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VideoNavigator.openRecordFromSource(host, "mainActivity");
        RecordActivity record = Robolectric.buildActivity(RecordActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        idle();
        record.findViewById(R.id.record_beauty_btn).performClick();
        idle();
        Fragment panel = record.getSupportFragmentManager().findFragmentByTag("BottomBeautyMainFragment");
        // The component is looked up by its name in the model's component manager and cast,
        // because the test needs its beauty query.
        RecordFilterComponent filter = (RecordFilterComponent) record.getRecordModel().recordComponentManager
                .getComponent("RecordFilterComponent");

        assertTrue(filter.isBeautyShowing());
        // Draining after the query lets any work that the query posted run before visibility is
        // checked.
        idle();
        assertTrue(panel.isVisible());
        // Back goes to the open panel first, so the later checks expect it hidden while the
        // activity keeps running.
        record.onBackPressed();
        idle();
        assertFalse(panel.isVisible());
        assertFalse(filter.isBeautyShowing());
        assertFalse(record.isFinishing());
    }

    /** The click guard keeps its last click for the next test. */
    @After
    public void forgetTheClick() throws Exception {
        java.lang.reflect.Field last = com.yy.mobile.util.CommonUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    /**
     * Runs every task now queued on the main looper, which Robolectric otherwise holds until
     * asked.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
