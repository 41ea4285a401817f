/*
 * Decodes a picture file with BitmapFactory and scales it by one of three rules: a cap on the
 * width, a set width, or a cap on the shorter side. It then writes the result through save, as PNG
 * at quality 100 or JPEG at 95. Each public method only picks a rule and a format, and returns the
 * private helper's boolean, which is false when the file can't be decoded or the write fails. blur
 * works in memory instead: it runs boxBlur twice over a pixel array and returns a new ARGB_8888
 * bitmap.
 */
package com.bi.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picture helpers of the local import and the template inputs: the file's format, shrinking or
 * scaling it into a PNG or JPEG file, and a blur.
 */
public class ImageUtils {

    /** PNG for a PNG file, otherwise JPEG. */
    public static Bitmap.CompressFormat getCompressFormat(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, so no pixel memory is allocated; outMimeType comes from that
        // header, and stays null for an unreadable file, which then gives JPEG.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return "image/png".equals(options.outMimeType) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
    }

    /** Shrinks the picture to at most maxWidth wide (the height in proportion when keepRatio). */
    public static boolean compressToPng(String src, String dest, int maxWidth, boolean keepRatio) {
        return compress(src, dest, maxWidth, keepRatio, Bitmap.CompressFormat.PNG);
    }

    public static boolean compressToJpg(String src, String dest, int maxWidth, boolean keepRatio) {
        return compress(src, dest, maxWidth, keepRatio, Bitmap.CompressFormat.JPEG);
    }

    /** Scales the picture to width wide, the height in proportion. */
    public static boolean scaleToPng(String src, String dest, int width) {
        return scale(src, dest, width, Bitmap.CompressFormat.PNG);
    }

    public static boolean scaleToJpg(String src, String dest, int width) {
        return scale(src, dest, width, Bitmap.CompressFormat.JPEG);
    }

    /** Shrinks the picture so that its shorter side is at most size (720 for 720p). */
    public static boolean resizeImage(String src, String dest, int size) {
        return resize(src, dest, size, Bitmap.CompressFormat.JPEG);
    }

    public static boolean resizeImageAsPng(String src, String dest, int size) {
        return resize(src, dest, size, Bitmap.CompressFormat.PNG);
    }

    private static boolean compress(String src, String dest, int maxWidth, boolean keepRatio, Bitmap.CompressFormat format) {
        Bitmap bitmap = BitmapFactory.decodeFile(src);
        if (bitmap == null) {
            return false;
        }
        // A narrow enough picture is still re-encoded in the target format, so this can turn a
        // JPEG into a PNG without scaling it.
        if (bitmap.getWidth() <= maxWidth) {
            return save(bitmap, dest, format);
        }
        // Example: a 2000×1500 picture with maxWidth 1000 gives round(1500 * 1000 / 2000f) = 750.
        // Without keepRatio the original 1500 height stays, so only the width is squeezed.
        int height = keepRatio ? Math.round(bitmap.getHeight() * maxWidth / (float) bitmap.getWidth()) : bitmap.getHeight();
        // Math.max(1, ...) keeps a very wide picture at least one pixel high, because
        // createScaledBitmap rejects a zero height.
        return save(Bitmap.createScaledBitmap(bitmap, maxWidth, Math.max(1, height), true), dest, format);
    }

    private static boolean scale(String src, String dest, int width, Bitmap.CompressFormat format) {
        Bitmap bitmap = BitmapFactory.decodeFile(src);
        // A width of 0 or less is refused here because createScaledBitmap needs positive sizes.
        if (bitmap == null || width <= 0) {
            return false;
        }
        // Unlike compress, this also enlarges: 400×300 at width 800 gives round(300 * 800 / 400f)
        // = 600 high.
        int height = Math.max(1, Math.round(bitmap.getHeight() * width / (float) bitmap.getWidth()));
        return save(Bitmap.createScaledBitmap(bitmap, width, height, true), dest, format);
    }

    private static boolean resize(String src, String dest, int size, Bitmap.CompressFormat format) {
        Bitmap bitmap = BitmapFactory.decodeFile(src);
        if (bitmap == null) {
            return false;
        }
        int shorter = Math.min(bitmap.getWidth(), bitmap.getHeight());
        if (shorter <= size) {
            return save(bitmap, dest, format);
        }
        // Example: 1920×1080 with size 720 has shorter side 1080, so ratio 720/1080 ≈ 0.667 gives
        // 1280×720; a picture whose shorter side is already 720 or less was saved unscaled above.
        float ratio = size / (float) shorter;
        return save(Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * ratio),
                Math.round(bitmap.getHeight() * ratio), true), dest, format);
    }

    private static boolean save(Bitmap bitmap, String dest, Bitmap.CompressFormat format) {
        try (FileOutputStream out = new FileOutputStream(dest)) {
            // Android ignores the quality number for PNG. An IOException on opening or closing the
            // stream turns into false even if compress already wrote the bytes.
            return bitmap.compress(format, format == Bitmap.CompressFormat.PNG ? 100 : 95, out);
        } catch (IOException e) {
            return false;
        }
    }

    /** A copy of the picture blurred over radius pixels (a box blur, across then down). */
    public static Bitmap blur(Bitmap source, int radius) {
        int w = source.getWidth();
        int h = source.getHeight();
        // Row-major ARGB ints: the pixel at column x, row y sits at y * w + x, which boxBlur
        // indexes the same way.
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        // Averaging across and then down gives the same result as a square window of side 2 *
        // radius + 1, up to the rounding of each pass.
        int[] pass = boxBlur(pixels, w, h, radius, true);
        int[] result = boxBlur(pass, w, h, radius, false);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(result, 0, w, 0, 0, w, h);
        return out;
    }

    private static int[] boxBlur(int[] in, int w, int h, int radius, boolean across) {
        int[] out = new int[in.length];
        // Swapping lines and length lets one loop serve both passes: across, each of the h rows is
        // a line of w pixels; down, each of the w columns is a line of h pixels.
        int lines = across ? h : w;
        int length = across ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the line's ends, so edge pixels average fewer
                // neighbours. With radius 2, pixel 0 averages pixels 0..2, so n = 3. A radius of 0
                // copies each pixel.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int p = across ? in[line * w + k] : in[k * w + line];
                    // The unsigned shift keeps the sign bit from spreading into the alpha sum; the
                    // other channels are masked to one byte.
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                // Each channel's mean is truncated, and stays within 0..255, so it fits back into
                // its own byte.
                out[across ? line * w + i : i * w + line] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        return out;
    }
}
