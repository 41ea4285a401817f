/*
 * Builds MaterialImageCropActivity from an Intent carrying a 400×300 red picture, a 200×100
 * transparent mask, a crop rectangle and an output path, with the two images written as PNGs to
 * the cache folder. The test waits until the mask view has been sized, presses OK, and checks that
 * the activity finishes with RESULT_OK and that the saved file decodes to 100×50. That expected
 * size is the crop rectangle's own: Rect(20, 10, 120, 60) is 120−20 = 100 wide and 60−10 = 50
 * high.
 */
package com.ai.fly.biz.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;

import com.ai.fly.R;
import com.ai.fly.biz.material.edit.MaterialImageCropActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The picture for a template's image input is placed under the template's mask
 * and the masked rectangle is saved at the mask's size.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialImageCropTest {

    /**
     * PNG is lossless, so the quality of 100 has no effect; the returned file uri is what the
     * activity reads.
     */
    private static Uri png(File file, int w, int h, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void okSavesTheMaskedRectangleAtTheMasksSize() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File output = new File(dir, "cropped.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaterialImageCropActivity.class)
                .putExtra("ext_key_input_uri", png(new File(dir, "face.png"), 400, 300, Color.RED))
                .putExtra("ext_key_mask_uri", png(new File(dir, "mask.png"), 200, 100, Color.TRANSPARENT))
                .putExtra("ext_key_crop_rect", new Rect(20, 10, 120, 60))
                .putExtra("ext_key_output_path", output.getAbsolutePath());
        ActivityController<MaterialImageCropActivity> crop =
                Robolectric.buildActivity(MaterialImageCropActivity.class, intent).setup();
        // the mask loads in the background (Glide)
        long end = SystemClock.uptimeMillis() + 5000;
        // A width of 0 or less means the mask has not been loaded and sized yet; the loop gives up
        // after five seconds, and the size asserts would then fail.
        while (crop.get().findViewById(R.id.mask_image_view).getLayoutParams().width <= 0
                && SystemClock.uptimeMillis() < end) {
            // Idling runs the callbacks Glide posts to the main thread, and the sleep gives its
            // background load time to finish.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        crop.get().findViewById(R.id.tv_ok).performClick();

        assertTrue(crop.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop.get()).getResultCode());
        // decodeFile returns null if nothing was saved, so a missing output fails the test on the
        // next line.
        Bitmap saved = BitmapFactory.decodeFile(output.getAbsolutePath());
        assertEquals(100, saved.getWidth());
        assertEquals(50, saved.getHeight());
    }
}
