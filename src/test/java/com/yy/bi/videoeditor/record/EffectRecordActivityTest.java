package com.yy.bi.videoeditor.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ai.fly.settings.utils.SettingImageSelectorLoader;
import com.bi.baseapi.media.EffectRecordData;
import com.yy.bi.videoeditor.R;
import com.yy.bimodule.resourceselector.resource.ResourceSelectorAPI;
import com.yy.bimodule.resourceselector.resource.ResourceSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** BI-EFFECT-RECORD: the selector's camera tile opens the effect record screen (/MaterialCamera/record); a shot comes back as its record data. */
@RunWith(RobolectricTestRunner.class)
public class EffectRecordActivityTest {

    @Test
    public void theCameraTileTakesAPhotoAndReturnsIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ResourceSelectorAPI.fromActivity(host).setType(1).setMaxNumber(1)
                .setImageLoader(SettingImageSelectorLoader.class).setNeedCamera(true).setRequestCode(168).start();
        ResourceSelectorActivity selector = Robolectric.buildActivity(ResourceSelectorActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView grid = selector.findViewById(com.yy.bimodule.resourceselector.R.id.res_recycler_iew);
        await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent open = shadowOf(selector).getNextStartedActivity();
        assertEquals(EffectRecordActivity.class.getName(), open.getComponent().getClassName());
        EffectRecordActivity record = Robolectric.buildActivity(EffectRecordActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        record.findViewById(R.id.effect_record_button).performClick();
        await(record::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(record).getResultCode());
        EffectRecordData data = (EffectRecordData) shadowOf(record).getResultIntent().getSerializableExtra("recode_data");
        assertEquals(1, data.getVideoList().size());
        assertTrue(data.getVideoList().get(0).endsWith(".jpg"));
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
