/*
 * Adapts Glide's untyped RequestListener to a single onBitmapReady callback. A loaded resource is
 * cast to Bitmap and passed on, and a failed load passes null. Whatever the callback returns goes
 * back to Glide as the listener's result.
 */
package com.bi.minivideo.main.camera.record.clip;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Glide设置的回调
 */
public abstract class BitmapRequestListener implements RequestListener {

    @Override
    public boolean onResourceReady(Object resource, Object model,
                                   Target target,
                                   DataSource dataSource, boolean isFirstResource) {
        return handleResource(((Bitmap) resource), model, target, dataSource, isFirstResource);
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                Target target,
                                boolean isFirstResource) {
        return onBitmapReady(null);
    }

    /**
     * Hook between the cast and onBitmapReady; a subclass can override it to use the model, target
     * or data source.
     */
    public boolean handleResource(Bitmap resource, Object model, Target<Bitmap> target,
                                  DataSource dataSource,
                                  boolean isFirstResource) {
        return onBitmapReady(resource);
    }

    protected abstract boolean onBitmapReady(Bitmap bitmap);
}
