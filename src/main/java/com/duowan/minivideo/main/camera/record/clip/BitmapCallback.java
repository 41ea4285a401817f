package com.duowan.minivideo.main.camera.record.clip;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * A frame of the clip strip was loaded: onLoaded gets the bitmap (a failed load gives nothing).
 */
public abstract class BitmapCallback implements RequestListener<Bitmap> {
    /** Returns true when it has shown the bitmap itself; onBitmapReady is its other name. */
    protected boolean onLoaded(Bitmap bitmap) {
        return onBitmapReady(bitmap);
    }

    protected boolean onBitmapReady(Bitmap bitmap) {
        return false;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
        return onLoaded(resource);
    }
}
