package com.duowan.minivideo.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * Loads a picture blurred (a video's snapshot behind its comments, say).
 */
public final class BlurImageLoader {
    private BlurImageLoader() {
    }

    /** The picture blurred, scaled to width x height. */
    public static void load(ImageView view, String url, int width, int height) {
        Glide.with(view).load(url).apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 4))
                .override(width, height)).into(view);
    }

    /** The picture blurred, placeholder shown until it is loaded. */
    public static void load(ImageView view, String url, int placeholder) {
        Glide.with(view).load(url).apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 4))
                .placeholder(placeholder)).into(view);
    }

    public static void loadBlur(ImageView view, String url, Transformation<Bitmap> blur) {
        Glide.with(view).load(url).apply(RequestOptions.bitmapTransform(blur)).into(view);
    }
}
