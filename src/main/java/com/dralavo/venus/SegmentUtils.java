package com.dralavo.venus;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Segmentation masks. The masks come from the Venus engine, which this build does not hold: no model loads
 * (id 0) and no mask is made, so the callers report the failure. Masks given in are applied for real.
 */
public class SegmentUtils {
    public static int initVenusId(String modelFolder) {
        return 0;
    }

    public static Bitmap createMask(int venusId, int width, int height, byte[] rgb) {
        return null;
    }

    public static Bitmap createHairMask(int width, int height, byte[] rgb) {
        return null;
    }

    public static Bitmap createHeadMask(int width, int height, byte[] rgb) {
        return null;
    }

    public static Bitmap createSkyMask(int width, int height, byte[] rgb) {
        return null;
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
