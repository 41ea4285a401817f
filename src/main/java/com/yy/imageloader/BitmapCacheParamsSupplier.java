package com.yy.imageloader;

import android.app.ActivityManager;

import com.facebook.common.internal.Supplier;
import com.facebook.common.util.ByteConstants;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

/**
 * Sizes Fresco's bitmap memory cache from the app's memory class: a quarter of it, at most 32 MB,
 * for up to 256 entries.
 */
class BitmapCacheParamsSupplier implements Supplier<MemoryCacheParams> {
    private final ActivityManager activityManager;

    BitmapCacheParamsSupplier(ActivityManager activityManager) {
        this.activityManager = activityManager;
    }

    @Override
    public MemoryCacheParams get() {
        int size = Math.min(activityManager.getMemoryClass() * ByteConstants.MB / 4, 32 * ByteConstants.MB);
        return new MemoryCacheParams(size, 256, size, Integer.MAX_VALUE, Integer.MAX_VALUE);
    }
}
