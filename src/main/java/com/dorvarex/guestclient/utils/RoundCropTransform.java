/*
 * Glide bitmap transformation that redraws the source image through a clamped BitmapShader onto an
 * ARGB_8888 bitmap of the same size, drawn as a rounded rectangle of radius RADIUS. transform
 * ignores the requested output size and passes the work to roundCrop, which takes a bitmap from
 * Glide's pool and creates one only if the pool returns null. equals, hashCode and
 * updateDiskCacheKey treat every instance as the same transformation, so Glide's memory and disk
 * caches share one result per source.
 */
package com.dorvarex.guestclient.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class RoundCropTransform extends BitmapTransformation {
    private static final byte[] CACHE_KEY_BYTES = ("com.dorvarex.guestclient.utils.RoundCropTransform")
            .getBytes(Charset.forName("UTF-8"));

    /**
     * Corner radius in pixels on both axes; at 0, drawRoundRect draws square corners, so the
     * output covers the whole source rectangle.
     */
    private static float RADIUS = 0.0f;


    public RoundCropTransform() {

    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return roundCrop(pool, toTransform);
    }

    private static Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0.0F, 0.0F, (float)source.getWidth(), (float)source.getHeight());
        canvas.drawRoundRect(rectF,RADIUS, RADIUS, paint);
        return result;
    }

    @Override public boolean equals(Object o) {
        return o instanceof RoundCropTransform;
    }

    @Override public int hashCode() {
        return ("com.dorvarex.guestclient.utils.RoundCropTransform").hashCode();
    }

    @Override public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(CACHE_KEY_BYTES);
    }
}
