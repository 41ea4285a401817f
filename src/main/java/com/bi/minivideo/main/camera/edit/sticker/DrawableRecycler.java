/*
 * Stops a frame animation and frees the bitmap behind each of its bitmap frames. After this the
 * drawable's frames can no longer be drawn.
 */
package com.bi.minivideo.main.camera.edit.sticker;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Frees the bitmaps of a frame animation that is no longer shown.
 */
public class DrawableRecycler {

    /**
     * A null drawable is ignored. Frames that are not BitmapDrawable are left untouched.
     */
    public static void recycle(AnimationDrawable drawable) {
        if (drawable == null) {
            return;
        }
        // Stopping first keeps the animation from moving on to a frame whose bitmap is already
        // freed.
        drawable.stop();
        for (int i = 0; i < drawable.getNumberOfFrames(); i++) {
            Drawable frame = drawable.getFrame(i);
            if (frame instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) frame).getBitmap();
                // Skips frames with no bitmap or with one that was already freed.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
    }
}
