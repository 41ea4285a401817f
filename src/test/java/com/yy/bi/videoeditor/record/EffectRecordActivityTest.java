/*
 * Exercises the effect record screen through two ways in: the resource selector's camera tile, and
 * EffectRecordActivity.Launcher called from a fragment in place of a template's input form. One
 * more test drives the effect carousel's adapter directly. Each activity test first grants camera,
 * audio and storage permissions, builds the record activity from the intent its caller started,
 * and clicks the record button. It then reads the EffectRecordData serialized under the
 * "recode_data" extra. The await helper only polls, so the assertions after it decide each test;
 * hasCountdown looks for a CountdownFragment among the screen's fragments.
 */
package com.yy.bi.videoeditor.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ai.fly.settings.utils.SettingImageSelectorLoader;
import com.bi.baseapi.media.EffectRecordData;
import com.bi.basesdk.pojo.InputBean;
import com.bi.basesdk.pojo.MaterialItem;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.component.camera.MaterialEffectAdapter;
import com.yy.bi.videoeditor.component.camera.MaterialItemInfo;
import com.yy.bimodule.resourceselector.resource.ResourceSelectorAPI;
import com.yy.bimodule.resourceselector.resource.ResourceSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The selector's camera tile opens the effect record screen (/MaterialCamera/record); a shot (or a template's video take) comes back as its record data. */
@RunWith(RobolectricTestRunner.class)
public class EffectRecordActivityTest {

    @Test
    public void theCameraTileTakesAPhotoAndReturnsIt() throws Exception {
        // Permissions are granted before any screen is built, so permission checks made by the
        // selector and the record screen find them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The camera tile is turned on, and a single pick is allowed; the test expects grid
        // position 0 to be that tile, since clicking it must start EffectRecordActivity.
        ResourceSelectorAPI.fromActivity(host).setType(1).setMaxNumber(1)
                .setImageLoader(SettingImageSelectorLoader.class).setNeedCamera(true).setRequestCode(168).start();
        // Robolectric records started activities instead of launching them, so the selector is
        // built from the intent the host recorded.
        ResourceSelectorActivity selector = Robolectric.buildActivity(ResourceSelectorActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView grid = selector.findViewById(com.yy.bimodule.resourceselector.R.id.res_recycler_iew);
        // findViewHolderForAdapterPosition finds nothing until the grid has been measured and laid
        // out. That is why the wait for a non-empty adapter is followed by an explicit 480 by 800
        // layout.
        await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Runs the work the click posted, so the record screen's start intent is recorded before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent open = shadowOf(selector).getNextStartedActivity();
        assertEquals(EffectRecordActivity.class.getName(), open.getComponent().getClassName());
        EffectRecordActivity record = Robolectric.buildActivity(EffectRecordActivity.class, open).setup().get();
        // Lets the record screen's posted setup work run before its button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        record.findViewById(R.id.effect_record_button).performClick();
        await(record::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(record).getResultCode());
        EffectRecordData data = (EffectRecordData) shadowOf(record).getResultIntent().getSerializableExtra("recode_data");
        // The photo comes back as a list holding exactly one path, a .jpg file.
        assertEquals(1, data.getVideoList().size());
        assertTrue(data.getVideoList().get(0).endsWith(".jpg"));
        // the shot is a picture of the preview's size
        assertTrue(new File(data.getVideoList().get(0)).length() > 0);
        Bitmap shot = BitmapFactory.decodeFile(data.getVideoList().get(0));
        // The test expects the saved picture to be 544 pixels wide and 960 high.
        assertEquals(544, shot.getWidth());
        assertEquals(960, shot.getHeight());
    }

    /** A template's video take (from its input form) records until its duration is reached, then returns the clip. */
    @Test
    public void aVideoTakeEndsAtItsDuration() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment form = new Fragment();
        // commitNow attaches the fragment at once, so Launcher.start can start the screen from it.
        host.getSupportFragmentManager().beginTransaction().add(form, "form").commitNow();
        InputBean input = new InputBean();
        input.id = "take";
        InputBean.CameraInfo take = new InputBean.CameraInfo();
        take.output_path = "take.mp4";
        take.record_duration = 1000;
        // The input has exactly one take, with an output_path and a record_duration of 1000 ms.
        input.multiCameraInfo = new ArrayList<>(Collections.singletonList(take));
        // Starts the screen for a result with request code 7, so the intent is read back through
        // getNextStartedActivityForResult rather than getNextStartedActivity.
        EffectRecordActivity.Launcher.start(form, 7, null, input, null, "form");

        EffectRecordActivity record = Robolectric.buildActivity(EffectRecordActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        record.findViewById(R.id.effect_record_button).performClick();
        // Advances the main looper's clock by 1200 ms, past the take's 1000 ms record_duration, so
        // anything scheduled for the take's end runs without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        await(record::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(record).getResultCode());
        EffectRecordData data = (EffectRecordData) shadowOf(record).getResultIntent().getSerializableExtra("recode_data");
        // A video take comes back as an .mp4 path, not a .jpg.
        assertTrue(data.getVideoList().get(0).endsWith(".mp4"));
    }

    /** In a template's camera input, the first effect of the carousel can be chosen, and it is applied. */
    @Test
    public void theFirstEffectCanBeChosen() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<MaterialItemInfo> items = new ArrayList<>();
        // Builds two effects with ids 1 and 2. An empty file is created at each one's resourcePath
        // before the adapter sees the items, so each resource already exists on disk.
        for (int i = 1; i <= 2; i++) {
            MaterialItem effect = new MaterialItem();
            effect.id = i;
            effect.bi_id = "effect" + i;
            effect.video_source = "https://example.com/effect" + i + ".zip";
            File downloaded = new File(effect.resourcePath());
            downloaded.getParentFile().mkdirs();
            downloaded.createNewFile();
            items.add(new MaterialItemInfo(effect));
        }
        // The adapter is built on a plain Activity with no RecyclerView, so selection is driven
        // through selectItem rather than clicks.
        MaterialEffectAdapter effects = new MaterialEffectAdapter(host, items);
        List<List<MaterialItemInfo>> applied = new ArrayList<>();
        effects.setEffectSelectListener(new MaterialEffectAdapter.IEffectSelectListener() {
            @Override
            public void onEffectSelect(List<MaterialItemInfo> itemList) {
                applied.add(itemList);
            }

            @Override
            public void onItemClick(int pos) {
            }
        });

        // Selecting position 0 must mark the first item selected and call onEffectSelect exactly
        // once.
        effects.selectItem(0);
        assertTrue(items.get(0).getSelected());
        assertEquals(1, applied.size());
    }

    /** Leaving the app during a take's countdown cancels the countdown; back on the screen, nothing is left of it. */
    @Test
    public void leavingDuringTheCountdownCancelsIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment form = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(form, "form").commitNow();
        InputBean input = new InputBean();
        input.id = "take";
        InputBean.CameraInfo take = new InputBean.CameraInfo();
        take.output_path = "take.mp4";
        take.record_duration = 1000;
        // A count_down of 3 makes the record click start a countdown, shown as a
        // CountdownFragment, instead of recording at once.
        take.count_down = 3;
        input.multiCameraInfo = new ArrayList<>(Collections.singletonList(take));
        EffectRecordActivity.Launcher.start(form, 7, null, input, null, "form");

        ActivityController<EffectRecordActivity> controller = Robolectric.buildActivity(EffectRecordActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup();
        EffectRecordActivity record = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        record.findViewById(R.id.effect_record_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hasCountdown(record));

        // Pause and stop act as leaving the app, and start and resume as coming back. The same
        // controller keeps the same activity instance through both.
        controller.pause().stop();
        controller.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // After the return no CountdownFragment remains, and the screen has not finished by
        // itself.
        assertFalse(hasCountdown(record));
        assertFalse(record.isFinishing());
    }

    /**
     * Scans the fragments currently held by the record screen's support fragment manager and
     * returns true on the first CountdownFragment.
     */
    private static boolean hasCountdown(EffectRecordActivity record) {
        for (Fragment f : record.getSupportFragmentManager().getFragments()) {
            if (f instanceof CountdownFragment) {
                return true;
            }
        }
        return false;
    }

    /**
     * Up to 500 rounds of idling and a 10 ms sleep, about five seconds. A final idle runs work
     * posted during the last sleep. It never fails by itself.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
