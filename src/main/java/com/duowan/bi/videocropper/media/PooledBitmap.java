package com.duowan.bi.videocropper.media;

import android.graphics.Bitmap;

/** A bitmap from a pool: it goes back to its recycler when the last holder releases it. */
public class PooledBitmap extends RefCounted {
    private final Recycler<PooledBitmap> recycler;
    private final Bitmap bitmap;

    public PooledBitmap(Recycler<PooledBitmap> recycler, Bitmap bitmap) {
        this.recycler = recycler;
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    protected void onReleased() {
        recycler.recycle(this);
    }
}
