/*
 * Drives the image result screen end to end under Robolectric. A small solid-blue JPEG is written
 * to the cache directory, a plain activity launches the result screen through its static starter,
 * and the recorded intent is replayed to build the real result activity. Once the main looper is
 * drained, the test checks which fragment fills the header and that one share entry is hidden. It
 * then checks that exactly one gallery copy named after the template exists with the source file's
 * length. Last, it registers an app that accepts image sends and expects the other-share button to
 * start a chooser.
 */
package com.ai.fly.biz.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.ai.fly.R;
import com.ai.fly.biz.material.edit.MaterialEditResultActivity;
import com.ai.fly.biz.material.edit.MaterialImageResultFragment;
import com.bi.basesdk.pojo.MaterialItem;
import com.dralavo.commonutil.util.AppCacheFileUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An image template's result screen shows the made picture and saves a copy
 * of it to the app's gallery folder once the storage permission is there, and shares it.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialImageResultTest {

    @Test
    public void theMadePictureIsShownAndSavedToTheGallery() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before the screen is built, because saving depends on it being
        // present.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File image = new File(app.getCacheDir(), "made.jpg");
        // A 30 by 20 bitmap filled with one colour gives a small, valid JPEG, and its bytes matter
        // only through the length compared later.
        Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Only the id and the name are set, and the name reappears in the saved file's name
        // checked below.
        MaterialItem item = new MaterialItem();
        item.bi_id = "m1";
        item.bi_name = "Birthday";

        // The caller is a plain activity whose shadow records the started intent instead of
        // launching it.
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        MaterialEditResultActivity.startImageResult(editor, item, image.getAbsolutePath());
        // The starter only produces this intent, and building the result activity from it is what
        // hands over the item and the image path.
        Intent started = shadowOf(editor).getNextStartedActivity();
        MaterialEditResultActivity result =
                Robolectric.buildActivity(MaterialEditResultActivity.class, started).setup().get();
        // Runs the work posted to the main thread during setup, so the fragment and the saved copy
        // exist before the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        // findFragmentById returns whatever fragment occupies header_layout, so this checks that
        // an image result puts the image fragment there.
        assertTrue(result.getSupportFragmentManager().findFragmentById(R.id.header_layout)
                instanceof MaterialImageResultFragment);
        // a picture result offers no TikTok share
        assertEquals(View.GONE, result.findViewById(R.id.tiktokShareFl).getVisibility());
        // The filter follows the Fly_<template name>_ ... .jpg pattern, so with bi_name Birthday
        // it keeps names starting with Fly_Birthday_ and ending in .jpg.
        File[] saved = AppCacheFileUtil.getCacheFileByName("result_video")
                .listFiles((dir, name) -> name.startsWith("Fly_Birthday_") && name.endsWith(".jpg"));
        assertEquals(1, saved.length);
        // Equal length with the source file is how the test tells the saved file is a copy of it.
        assertEquals(image.length(), saved[0].length());

        // shared through the system's chooser to an app that takes pictures; the share is reported
        ComponentName notes = new ComponentName("com.example.notes", "com.example.notes.Share");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(notes);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(notes, new IntentFilter(Intent.ACTION_SEND, "image/*"));
        result.findViewById(R.id.otherShareFl).performClick();
        // Only the chooser action is checked, not which app is picked from it.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(result).getNextStartedActivity().getAction());
    }
}
