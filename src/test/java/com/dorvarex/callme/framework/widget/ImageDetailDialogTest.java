/*
 * Writes a small PNG into the activity's cache, passes its path to ImageDetailDialog as the
 * "imageUrl" argument, and shows the dialog on a plain FragmentActivity. The picture loads off the
 * main thread, so the test polls while moving the looper clock forward until the PhotoView shows
 * it. It then checks that the other image view is gone and that a tap on the PhotoView removes the
 * dialog.
 */
package com.dorvarex.callme.framework.widget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.dorvarex.callme.CallmeApplication;
import com.dorvarex.callme.ShadowMMKV;
import com.dorvarex.callme.ShadowObjectBoxNative;
import com.dorvarex.callme.framework.R;
import com.dorvarex.callme.framework.widget.dialog.ImageDetailDialog;
import com.dorvarex.callme.framework.widget.photoview.PhotoView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** callme's full-screen picture: the picture loads into the zoomable view, and a tap on it closes the dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CallmeApplication.class,
        shadows = {ShadowMMKV.class, ShadowObjectBoxNative.Loader.class, ShadowObjectBoxNative.Store.class},
        instrumentedPackages = {"com.tencent.mmkv", "io.objectbox"})
public class ImageDetailDialogTest {

    @Test
    public void thePictureShowsInTheZoomableViewAndATapClosesIt() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        File picture = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Writes a real 16 by 16 image, so the loader decodes an actual file.
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageDetailDialog dialog = new ImageDetailDialog();
        Bundle args = new Bundle();
        args.putString("imageUrl", picture.getAbsolutePath());
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), "image");
        shadowOf(Looper.getMainLooper()).idle();

        PhotoView photo = dialog.requireView().findViewById(R.id.pv_image);
        // Runs up to 100 rounds, each sleeping 50 ms of real time and advancing the looper clock
        // by 50 ms so that delayed posts also run.
        for (int i = 0; i < 100 && photo.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(photo.getVisibility() == View.VISIBLE);
        assertNotNull(photo.getDrawable());
        // Lets a further 300 ms of looper time pass before iv_image is expected to be gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(dialog.requireView().findViewById(R.id.iv_image).getVisibility() == View.GONE);

        photo.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the tap, the dialog is no longer attached to the activity.
        assertFalse(dialog.isAdded());
    }
}
