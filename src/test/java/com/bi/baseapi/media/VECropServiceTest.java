/*
 * Looks up IVECropService through ServiceAxis and asks it for a mask crop with a fragment as the
 * caller. It then checks that the host activity recorded a start of the mask cropper.
 */
package com.bi.baseapi.media;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.yy.bi.videoeditor.cropper.VEMaskImageCropperActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tv.athena.core.axis.ServiceAxis;

/** The resource selector's mask crop: the selector's IVECropService (through its Axis binder) opens the mask cropper. */
@RunWith(RobolectricTestRunner.class)
public class VECropServiceTest {

    @Test
    public void theMaskCropOpensTheMaskCropper() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        // commitNow attaches the headless fragment at once, so it has a host to start the cropper
        // from; a plain commit would still be pending when startMaskCrop runs.
        host.getSupportFragmentManager().beginTransaction().add(fragment, "selector").commitNow();

        ServiceAxis.getService(IVECropService.class).startMaskCrop(fragment, Uri.parse("file:///pic.jpg"),
                Uri.parse("file:///mask.png"), new Rect(0, 0, 10, 10), "/out.jpg", 88);

        // A start made from a fragment goes through its host activity, so Robolectric records it
        // on host.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(VEMaskImageCropperActivity.class.getName(), started.getComponent().getClassName());
    }
}
