/*
 * Builds a frame-by-frame AnimationDrawable from a list of image files, decoding each file in list
 * order into a BitmapDrawable frame that shows for the given duration. On devices judged low on
 * memory, sampleSize is used as the BitmapFactory inSampleSize, so every frame is shrunk. On other
 * devices frames are decoded at full size. A file that fails to decode is skipped, so there can be
 * fewer frames than files. If decoding runs out of memory, the partly built drawable is passed to
 * DrawableRecycler.recycle and the error is rethrown.
 */
package com.bi.minivideo.main.camera.edit.sticker;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tv.athena.util.AppContextHolder;

public class FrameSequenceDrawable extends AnimationDrawable {
    private List<File> files = new ArrayList<>();
    public FrameSequenceDrawable(List<File> files, int duration, int sampleSize) {
        this.files.addAll(files);
        ActivityManager activityManager = (ActivityManager) AppContextHolder.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        // A null ActivityManager counts as not low on memory, so frames are then decoded at full
        // size.
        boolean lowMemory = activityManager != null && isLowMemoryDevice(activityManager);

        try {
            for (File file : files) {
                decodeFrame(file, duration, sampleSize, lowMemory);
            }
        } catch (OutOfMemoryError e) {
            DrawableRecycler.recycle(this);
            throw e;
        }
    }

    private void decodeFrame(File file, int duration, int sampleSize, boolean lowMemory) {
        Bitmap bitmap;
        if (lowMemory) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        } else {
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        }
        if (bitmap != null) {
            addFrame(new BitmapDrawable(AppContextHolder.getAppContext().getResources(), bitmap), duration);
        }
    }

    /**
     * Low memory means below Lollipop, flagged as a low-RAM device, or a large-heap class under
     * 512 MB (for example 256 → low). The SDK check runs first, so the two manager calls are made
     * only on Lollipop and later.
     */
    private boolean isLowMemoryDevice(ActivityManager manager) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ||
                manager.isLowRamDevice() ||
                manager.getLargeMemoryClass() < 512;
    }
}
