/*
 * Tests the two preview screens of the photo picker, each started from an intent built by hand.
 * PhotoPickPreviewActivity lets photos be ticked while paging, caps the count at
 * params_picture_amount, and returns the ticked paths in the order they were ticked.
 * PhotoUploadPreviewActivity returns, on back press, only the photos still ticked, and keeps that
 * state across recreation.
 */
package com.dorvarex.callme.photopick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import androidx.viewpager.widget.ViewPager;

import com.dorvarex.callme.CallmeApplication;
import com.dorvarex.callme.ShadowMMKV;
import com.dorvarex.callme.ShadowObjectBoxNative;
import com.duowan.minivideo.setting.photopick.PhotoInfo;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The photo pick's previews: photos ticked in order up to the allowed number; a chosen photo dropped. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CallmeApplication.class,
        shadows = {ShadowMMKV.class, ShadowObjectBoxNative.Loader.class, ShadowObjectBoxNative.Store.class},
        instrumentedPackages = {"com.tencent.mmkv", "io.objectbox"})
public class PhotoPreviewTest {

    // Builds a PhotoInfo with only its image path set.
    private static PhotoInfo photo(String path) {
        PhotoInfo info = new PhotoInfo();
        info.image = path;
        return info;
    }

    @Test
    public void thePreviewHandsBackThePhotosInTheOrderTickedAndRefusesOneTooMany() {
        // Three photos, a cap of 2, and the pager opened on position 2, /c.png, so the first tick
        // lands on c.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoPickPreviewActivity.class)
                .putParcelableArrayListExtra("params_preview_photos",
                        new ArrayList<>(Arrays.asList(photo("/a.png"), photo("/b.png"), photo("/c.png"))))
                .putExtra("params_touch_sort", true)
                .putExtra("params_picture_amount", 2)
                .putExtra("params_preview_position", 2);
        PhotoPickPreviewActivity preview = Robolectric.buildActivity(PhotoPickPreviewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        CheckBox check = preview.findViewById(R.id.photo_pick_preview_check);
        // The pager is the first child of the gallery view.
        ViewPager pager = (ViewPager) ((android.view.ViewGroup) preview.findViewById(R.id.photo_pick_preview_gallery)).getChildAt(0);

        check.setChecked(true);
        // Moving the pager rebinds the checkbox to the photo now shown; the idle lets that update
        // run.
        pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        // a.png was never ticked, so the box reads unticked after the move.
        assertFalse(check.isChecked());
        // The selection is now c then a, which fills the cap of 2.
        check.setChecked(true);
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        check.setChecked(true);
        // b would be a third photo, so the tick is undone and the box stays unticked.
        assertFalse("a third photo is refused", check.isChecked());

        preview.findViewById(R.id.photo_pick_preview_finish).performClick();
        ShadowActivity shadow = shadowOf(preview);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // Tick order, not pager order: c at position 2 was ticked before a at position 0.
        assertEquals(Arrays.asList("/c.png", "/a.png"),
                shadow.getResultIntent().getStringArrayListExtra("params_preview_choice_photos"));
        // The finish button also sets result_preview_finish_pick to true.
        assertTrue(shadow.getResultIntent().getBooleanExtra("result_preview_finish_pick", false));
    }

    @Test
    public void aPhotoUntickedInTheUploadPreviewIsLeftOut() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoUploadPreviewActivity.class)
                .putStringArrayListExtra("params_preview_photos", new ArrayList<>(Arrays.asList("/a.png", "/b.png")))
                .putExtra("params_preview_position", 0);
        PhotoUploadPreviewActivity preview = Robolectric.buildActivity(PhotoUploadPreviewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ((CheckBox) preview.findViewById(R.id.photo_pick_preview_check)).setChecked(false);
        // The back press is what delivers the result here; no finish button is used.
        preview.onBackPressed();

        // Only b remains once a, shown at position 0, was unticked.
        assertEquals(Arrays.asList("/b.png"),
                shadowOf(preview).getResultIntent().getStringArrayListExtra("result_preview_photos"));
    }

    @Test
    public void theUploadPreviewKeepsItsPhotosAndSelectionWhenRecreated() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoUploadPreviewActivity.class)
                .putStringArrayListExtra("params_preview_photos", new ArrayList<>(Arrays.asList("/a.png", "/b.png")))
                .putExtra("params_preview_position", 0);
        ActivityController<PhotoUploadPreviewActivity> controller =
                Robolectric.buildActivity(PhotoUploadPreviewActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ((CheckBox) controller.get().findViewById(R.id.photo_pick_preview_check)).setChecked(false);

        // A rotation recreates the screen from its saved state.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        PhotoUploadPreviewActivity preview = controller.get();
        // The unticked state of a survives recreation even though the intent still lists both
        // photos, so it is carried in saved state.
        assertFalse(((CheckBox) preview.findViewById(R.id.photo_pick_preview_check)).isChecked());
        preview.onBackPressed();

        // The returned list matches the one from before recreation.
        assertEquals(Arrays.asList("/b.png"),
                shadowOf(preview).getResultIntent().getStringArrayListExtra("result_preview_photos"));
    }
}
