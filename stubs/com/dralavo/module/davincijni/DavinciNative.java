// Stand-in for the picture editor's native library (libdavinci JNI): mask edge smoothing and the
// bounds of the opaque part of a picture, done in Java.
package com.dralavo.module.davincijni;

import android.graphics.Bitmap;

public final class DavinciNative {

    private DavinciNative() {
    }

    /** Softens the mask's edge: passes box blurs of the given radius over its alpha, in place. */
    public static void edgeSmooth(Bitmap mask, int passes, int radius) {
        if (mask == null || mask.isRecycled() || !mask.isMutable() || radius <= 0) {
            return;
        }
        int w = mask.getWidth();
        int h = mask.getHeight();
        int[] pixels = new int[w * h];
        mask.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] alpha = new int[w * h];
        for (int i = 0; i < pixels.length; i++) alpha[i] = pixels[i] >>> 24;
        int[] tmp = new int[w * h];
        for (int p = 0; p < passes; p++) {
            blur(alpha, tmp, w, h, radius, 1, w);
            blur(tmp, alpha, h, w, radius, w, 1);
        }
        for (int i = 0; i < pixels.length; i++) pixels[i] = (alpha[i] << 24) | (pixels[i] & 0xffffff);
        mask.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /** One box blur along lines of length len, stepping by step, with lines stride apart. */
    private static void blur(int[] in, int[] out, int len, int lines, int r, int step, int stride) {
        for (int line = 0; line < lines; line++) {
            int base = line * stride;
            int sum = 0;
            for (int i = -r; i <= r; i++) sum += in[base + clamp(i, len) * step];
            for (int i = 0; i < len; i++) {
                out[base + i * step] = sum / (2 * r + 1);
                sum += in[base + clamp(i + r + 1, len) * step] - in[base + clamp(i - r, len) * step];
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }

    /** Bounds {left, top, right, bottom} of the pixels that are not fully transparent; null when none. */
    public static int[] getRect(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] row = new int[w];
        int left = w, top = h, right = -1, bottom = -1;
        for (int y = 0; y < h; y++) {
            bitmap.getPixels(row, 0, w, 0, y, w, 1);
            for (int x = 0; x < w; x++) {
                if ((row[x] >>> 24) != 0) {
                    if (x < left) left = x;
                    if (x > right) right = x;
                    if (y < top) top = y;
                    bottom = y;
                }
            }
        }
        return right < 0 ? null : new int[]{left, top, right + 1, bottom + 1};
    }
}
