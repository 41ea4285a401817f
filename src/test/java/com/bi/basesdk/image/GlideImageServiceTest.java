/*
 * Writes a small PNG to the activity's cache and loads it into an attached ImageView through the
 * IImageService found by ServiceAxis. It then destroys the activity and asks again with a view
 * tied to that activity.
 */
package com.bi.basesdk.image;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;

import com.bi.baseapi.service.image.IImageService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

import tv.athena.core.axis.ServiceAxis;

/** The modules' image service (through ServiceAxis) loads a local picture into a view. */
@RunWith(RobolectricTestRunner.class)
public class GlideImageServiceTest {

    @Test
    public void loadsAFileIntoTheViewAndSkipsADestroyedScreen() throws Exception {
        IImageService service = ServiceAxis.getService(IImageService.class);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        File picture = new File(activity.getCacheDir(), "pic.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView view = new ImageView(activity);
        // Setting the view as the content attaches it to the live window before the load starts.
        activity.setContentView(view);

        // The test expects a non-null return here; the drawable itself arrives later.
        assertNotNull(service.universalLoadUrl(picture, view, 0, -1));
        // Polls up to 100 times at 50 ms each (about 5 s), idling the main looper every time so a
        // result posted there can reach the view.
        for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(view.getDrawable());

        controller.pause().stop().destroy();
        assertTrue(activity.isDestroyed());
        // For a destroyed activity the service is expected to return null instead of starting a
        // load.
        assertNull(service.universalLoadUrl(picture, new ImageView(activity), 0, -1));
    }
}
