package com.duowan.minivideo.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads a picture blurred (a video's snapshot behind its comments, say).
 */
public final class BlurImageLoader {
    private BlurImageLoader() {
    }

    public static void loadBlur(ImageView view, String url, Transformation<Bitmap> blur) {
        Glide.with(view).load(url).apply(RequestOptions.bitmapTransform(blur)).into(view);
    }
}
