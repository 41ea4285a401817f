/*
 * Drives the image cropper activity end to end under Robolectric. A 40 by 20 red PNG is written to
 * a temporary file and its file uri is passed as INPUT_URI, with a not yet existing file as
 * OUTPUT_URI. The test then waits for the crop view to show the picture, clicks done and waits for
 * the activity to finish. The await helper idles the main looper between short sleeps, so work
 * posted back to the main thread reaches the views.
 */
package com.yy.bi.videoeditor.cropper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.yy.bi.videoeditor.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/** A template's picture input is cropped: the cropper loads the picture and writes the crop to the output uri. */
@RunWith(RobolectricTestRunner.class)
public class VEImageCropperActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void doneWritesTheCropAndReturnsOk() throws Exception {
        File in = tmp.newFile("in.png");
        Bitmap picture = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        try (FileOutputStream os = new FileOutputStream(in)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        // The output file is only named here, not created, so a nonzero length afterwards can only
        // come from the activity writing it.
        File out = new File(tmp.getRoot(), "out.png");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VEImageCropperActivity.class)
                .putExtra("INPUT_URI", Uri.fromFile(in))
                .putExtra("OUTPUT_URI", Uri.fromFile(out));
        VEImageCropperActivity activity = Robolectric.buildActivity(VEImageCropperActivity.class, intent).setup().get();
        ImageView cropView = activity.findViewById(R.id.cropImageView);
        // Done is clicked only after the crop view has a drawable, so the picture has been loaded
        // before the crop is taken.
        await(() -> cropView.getDrawable() != null);

        activity.findViewById(R.id.ve_image_crop_done).performClick();
        await(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(out.length() > 0);
    }

    /**
     * Polls up to 500 times with a 10 ms sleep each, about five seconds, idling the main looper
     * after every sleep. It then fails the test through assertTrue if the condition still does not
     * hold.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
