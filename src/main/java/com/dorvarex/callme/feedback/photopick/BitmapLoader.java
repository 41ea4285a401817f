package com.dorvarex.callme.feedback.photopick;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

/**
 * Decodes a picked image for its preview.
 */
final class BitmapLoader {

    private BitmapLoader() {
    }

    /** The image, sampled down to about the screen's size when fitScreen is set; null when it can't be read. */
    static Bitmap loadImage(String path, boolean fitScreen) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (fitScreen) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            DisplayMetrics screen = Resources.getSystem().getDisplayMetrics();
            int sample = 1;
            while (options.outWidth / (sample * 2) >= screen.widthPixels
                    && options.outHeight / (sample * 2) >= screen.heightPixels) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
        }
        return BitmapFactory.decodeFile(path, options);
    }
}
