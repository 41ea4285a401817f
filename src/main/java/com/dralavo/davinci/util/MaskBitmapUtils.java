/*
 * Helpers for mask bitmaps: a static single-slot holder for a saved mask, cutting a mask out of a
 * base image, writing a bitmap to a file, and rewriting mask pixels in place.
 */
package com.dralavo.davinci.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

public class MaskBitmapUtils {

    /**
     * Holds at most one bitmap under COL_MASK_SAVED_KEY.
     */
    private static HashMap<String, Bitmap> savedMaskCache = new HashMap<>();
    private static final String COL_MASK_SAVED_KEY = "col_mask_saved_key";

    public static Bitmap getSavedMask() {
        Bitmap baseMap = savedMaskCache.get(COL_MASK_SAVED_KEY);
        // A recycled bitmap counts as absent, so callers get null instead of an unusable bitmap.
        if (baseMap == null || baseMap.isRecycled()) {
            return null;
        }
        return baseMap;
    }

    public static void clearSavedMask() {
        // Fetched before clearing so the bitmap can still be recycled after the map drops it.
        Bitmap bitmap = savedMaskCache.get(COL_MASK_SAVED_KEY);
        savedMaskCache.clear();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * 底图抠图
     */
    @NotNull
    public static Bitmap cutOut(Bitmap baseMap, Bitmap maskMap) {
        Bitmap result = Bitmap.createBitmap(baseMap.getWidth(), baseMap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        Canvas canvas = new Canvas(result);

        canvas.drawBitmap(baseMap, 0, 0, paint);
        // DST_OUT keeps the base only where the mask is transparent: a fully opaque mask pixel
        // erases the base pixel, and 50% mask alpha halves the base's alpha. The mask is stretched
        // to the base's size first.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        canvas.drawBitmap(maskMap,
                new Rect(0, 0, maskMap.getWidth(), maskMap.getHeight()),
                new Rect(0, 0, result.getWidth(), result.getHeight()), paint);
        return result;
    }

    public static boolean saveBitmap(Bitmap bitmap, String file, int quality, Bitmap.CompressFormat format) {
        boolean isSave = false;
        // Returns false for a null bitmap or when opening or writing the file throws IOException.
        if (bitmap != null) {
            try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
                bitmap.compress(format, quality, bos);
                bos.flush();
                bos.close();
                isSave = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return isSave;
    }

    public static void invertMask(Bitmap mask) {
        int w = mask.getWidth();
        int h = mask.getHeight();
        int len = w * h;
        int[] pxs = new int[len];

        mask.getPixels(pxs, 0, w, 0, 0, w, h);
        for (int i = 0; i < pxs.length; i++) {
            // Only exact 0x00000000 becomes opaque black; every other value, including transparent
            // pixels with color bits, becomes fully transparent. The bitmap must be mutable for
            // setPixels.
            if (pxs[i] == 0x00000000) {
                pxs[i] = 0xff000000;
            } else {
                pxs[i] = 0x00000000;
            }
        }

        mask.setPixels(pxs, 0, w, 0, 0, w, h);
    }

    public static void blackenOpaquePixels(Bitmap mask) {
        int w = mask.getWidth();
        int h = mask.getHeight();
        int len = w * h;
        int[] pxs = new int[len];

        mask.getPixels(pxs, 0, w, 0, 0, w, h);
        for (int i = 0; i < pxs.length; i++) {
            // Every pixel other than 0x00000000, including partly transparent ones, becomes opaque
            // black; exact zeros stay transparent.
            if (pxs[i] != 0x00000000) {
                pxs[i] = 0xff000000;
            }
        }

        mask.setPixels(pxs, 0, w, 0, 0, w, h);
    }
}
