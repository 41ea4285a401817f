/*
 * An Allocator for pooled bitmaps of one fixed size: allocate() retains and returns a reused item,
 * or wraps a fresh ARGB_8888 bitmap with the given recycler, and release() recycles the bitmap for
 * good.
 */
package com.duowan.bi.videocropper.media;

import android.graphics.Bitmap;

/** Allocates pooled ARGB bitmaps of one size. */
public class BitmapAllocator implements Allocator<PooledBitmap> {
    private final int width;
    private final int height;

    public BitmapAllocator(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public PooledBitmap allocate(Recycler<PooledBitmap> recycler, PooledBitmap reuse) {
        if (reuse != null) {
            reuse.retain();
            return reuse;
        }
        // At 4 bytes per pixel, a 320x180 bitmap takes 230,400 bytes.
        return new PooledBitmap(recycler, Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
    }

    @Override
    public void release(PooledBitmap item) {
        item.getBitmap().recycle();
    }
}
