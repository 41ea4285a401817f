/*
 * Checks the round trip from the feedback screen through the photo picker. The feedback page
 * starts PictureTakerActivity, which in turn starts AlbumPickActivity. The test answers the album
 * with one PNG path, waits for the taker to finish with its result, and forwards that result to
 * the feedback page, whose first photo slot must then be visible. Each result is passed by hand
 * because Robolectric does not link activities that were built separately.
 */
package com.dorvarex.callme.photopick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import callme.backend.CallmeServer;

import com.dorvarex.callme.CallmeApplication;
import com.dorvarex.callme.CallmeStartTest;
import com.dorvarex.callme.ShadowMMKV;
import com.dorvarex.callme.ShadowObjectBoxNative;
import com.dorvarex.callme.feedback.R;
import com.dorvarex.callme.feedback.activity.FeedbackActivity;
import com.dorvarex.callme.initialization.BuildConfig;
import com.dorvarex.hostclient.home.HomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The feedback page asks the photo pick service for photos; the album's choice comes back to it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CallmeApplication.class,
        shadows = {ShadowMMKV.class, ShadowObjectBoxNative.Loader.class, ShadowObjectBoxNative.Store.class,
                ShadowObjectBoxNative.Boxes.class},
        instrumentedPackages = {"com.tencent.mmkv", "io.objectbox"})
public class PhotoPickTest {

    // Stops the server started by the test, even after a failure.
    @After
    public void stopServer() {
        CallmeServer.stop(BuildConfig.service_appid_product);
    }

    @Test
    public void aPhotoChosenInTheAlbumIsAddedToTheFeedback() throws InterruptedException, IOException {
        CallmeServer.start(BuildConfig.service_appid_product);
        // Opens the home screen signed in under this test's number.
        HomeActivity home = CallmeStartTest.openHome("9000000501");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A real 8x8 PNG file in app storage, so the path returned from the album points at an
        // existing image.
        File photo = new File(app.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        home.findViewById(R.id.ll_feedback).performClick();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        feedback.findViewById(R.id.layout_add).performClick();
        // The captured intent is kept: it is built into the taker and later identifies the result
        // forwarded to feedback.
        Intent pick = shadowOf(feedback).getNextStartedActivity();
        assertEquals(PictureTakerActivity.class.getName(), pick.getComponent().getClassName());

        PictureTakerActivity taker = Robolectric.buildActivity(PictureTakerActivity.class, pick).setup().get();
        Intent album = shadowOf(taker).getNextStartedActivity();
        assertEquals(AlbumPickActivity.class.getName(), album.getComponent().getClassName());
        // Plays the album's part: a one-element path list under result_params_selected_paths.
        shadowOf(taker).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                "result_params_selected_paths", new ArrayList<>(Collections.singletonList(photo.getPath()))));
        // The taker keeps working after the result arrives; up to 250 passes of 20 ms, about five
        // seconds, until it finishes.
        for (int i = 0; i < 250 && !taker.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(taker).getResultCode());
        // The taker hands the paths back as a String array under portrait_clip_key rather than the
        // album's list; exactly one, naming an existing file.
        String[] picked = shadowOf(taker).getResultIntent().getStringArrayExtra("portrait_clip_key");
        assertEquals(1, picked.length);
        assertTrue(new File(picked[0]).isFile());

        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, shadowOf(taker).getResultIntent());
        // No polling loop precedes this check, so the feedback page must show the slot while
        // handling the result itself.
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.layout_photo0).getVisibility());
    }
}
