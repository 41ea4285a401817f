/*
 * Keeps one shared preloader that starts a Glide load for a URL at a given width and height with
 * no view, and passes the outcome to a CoverPreloadListener along with the caller's position.
 */
package com.duowan.minivideo.main.feeds.preload;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Fetches feed covers into Glide's caches at the size they will be shown, before their items are
 * on screen.
 */
public final class ImagePreloader {
    private static final ImagePreloader INSTANCE = new ImagePreloader();

    public static ImagePreloader getInstance() {
        return INSTANCE;
    }

    public void preload(Context context, final int position, final String url, int width, int height,
                        final CoverPreloadListener listener) {
        // Calls with no context, an empty URL or a non-positive size are dropped, and the listener
        // is never told about them.
        if (context == null || TextUtils.isEmpty(url) || width <= 0 || height <= 0) {
            return;
        }
        Glide.with(context).load(url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                        boolean isFirstResource) {
                // The listener's answer tells Glide whether the result was handled; with no
                // listener both callbacks return false, so Glide's default handling runs.
                return listener != null && listener.onImageFailed(e, position, url, isFirstResource);
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                           DataSource dataSource, boolean isFirstResource) {
                return listener != null && listener.onImageReady(position, url, isFirstResource);
            }
        }).preload(width, height);
    }
}
