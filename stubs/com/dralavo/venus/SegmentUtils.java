// Stand-in for the Venus segmentation engine (native, not served): loads no model (any model folder gives the
// handle 1) and makes plain masks from the picture's colours.
package com.dralavo.venus;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Segmentation masks, computed plainly from the picture (no model): the background is the mean colour of the
 * picture's border, and a pixel belongs to the foreground (the person, or the head) when its colour is far from
 * it; the sky is the background. Hair is not told apart (no mask). A picture with no foreground gives no mask.
 * Mask pixels are opaque white inside, transparent outside; masks given in are applied for real.
 */
public class SegmentUtils {
    /** The colour distance (RGB, Euclidean) from the background colour beyond which a pixel is foreground. */
    private static final int FOREGROUND_DISTANCE = 60;

    public static int initVenusId(String modelFolder) {
        return 1;
    }

    public static Bitmap createMask(int venusId, int width, int height, byte[] rgb) {
        return venusId > 0 ? plainMask(width, height, rgb, true) : null;
    }

    public static Bitmap createHairMask(int width, int height, byte[] rgb) {
        return null;
    }

    public static Bitmap createHeadMask(int width, int height, byte[] rgb) {
        return plainMask(width, height, rgb, true);
    }

    public static Bitmap createSkyMask(int width, int height, byte[] rgb) {
        return plainMask(width, height, rgb, false);
    }

    /** The foreground (or the background) of packed RGB pixels, row by row; null when it holds no pixel. */
    private static Bitmap plainMask(int width, int height, byte[] rgb, boolean foreground) {
        long[] mean = new long[3];
        int border = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (x == 0 || y == 0 || x == width - 1 || y == height - 1) {
                    for (int c = 0; c < 3; c++) {
                        mean[c] += rgb[(y * width + x) * 3 + c] & 0xff;
                    }
                    border++;
                }
            }
        }
        for (int c = 0; c < 3; c++) {
            mean[c] /= Math.max(border, 1);
        }
        int[] pixels = new int[width * height];
        boolean any = false;
        for (int i = 0; i < pixels.length; i++) {
            long distance = 0;
            for (int c = 0; c < 3; c++) {
                long d = (rgb[i * 3 + c] & 0xff) - mean[c];
                distance += d * d;
            }
            if ((distance > FOREGROUND_DISTANCE * FOREGROUND_DISTANCE) == foreground) {
                pixels[i] = Color.WHITE;
                any = true;
            }
        }
        if (!any) {
            return null;
        }
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mask.setPixels(pixels, 0, width, 0, 0, width, height);
        return mask;
    }

    /** Hardens the mask: each pixel becomes fully in (white) or out (transparent) at half strength. */
    public static void refineMask(Bitmap mask) {
        for (int y = 0; y < mask.getHeight(); y++) {
            for (int x = 0; x < mask.getWidth(); x++) {
                mask.setPixel(x, y, strength(mask.getPixel(x, y)) >= 128 ? Color.WHITE : Color.TRANSPARENT);
            }
        }
    }

    private static int strength(int pixel) {
        return Math.min(Color.alpha(pixel), Color.red(pixel));
    }

    /** Colours the mask in place: pixels in the mask take the colour at the given alpha, the rest turn transparent. */
    public static void colorMask(Bitmap mask, int alpha, int color) {
        int in = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
        for (int y = 0; y < mask.getHeight(); y++) {
            for (int x = 0; x < mask.getWidth(); x++) {
                mask.setPixel(x, y, strength(mask.getPixel(x, y)) >= 128 ? in : Color.TRANSPARENT);
            }
        }
    }

    /** The source with each pixel's alpha taken from the mask. */
    public static Bitmap applyMask(Bitmap source, Bitmap mask) {
        Bitmap out = source.copy(Bitmap.Config.ARGB_8888, true);
        for (int y = 0; y < out.getHeight(); y++) {
            for (int x = 0; x < out.getWidth(); x++) {
                int p = out.getPixel(x, y);
                int a = x < mask.getWidth() && y < mask.getHeight() ? strength(mask.getPixel(x, y)) : 0;
                out.setPixel(x, y, Color.argb(a, Color.red(p), Color.green(p), Color.blue(p)));
            }
        }
        return out;
    }
}
