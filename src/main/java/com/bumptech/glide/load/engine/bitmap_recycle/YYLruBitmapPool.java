/*
 * Wraps Glide's LRU bitmap pool with extra safety and logging. Eviction retries past bitmaps that
 * throw. The pool is built with an allowed-config set that excludes HARDWARE on newer platforms.
 * Puts and gets are logged only when the debug switch is on. getDirty refuses non-positive sizes
 * before reaching the pool, and memory trims are raised to at least the background level.
 */
package com.bumptech.glide.load.engine.bitmap_recycle;

import android.annotation.TargetApi;
import android.content.ComponentCallbacks2;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.annotation.Nullable;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.util.log.MLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import tv.athena.klog.api.KLog;

public class YYLruBitmapPool extends LruBitmapPool {

    /**
     * Computed once at class load, so toggling the image-loader switch or debuggable flag later
     * does not change logging for this process.
     */
    private static boolean sDebug = ImageLoader.sDebugSwitch && BasicConfig.getInstance().isDebuggable();


    public YYLruBitmapPool(long maxSize) {
        super(maxSize, new SizeConfigStrategy() {
            @Nullable
            @Override
            public Bitmap removeLast() {
                // Swallows any throwable from one eviction and tries again, so a single bad entry
                // is skipped instead of failing the whole trim; a normal return, including null,
                // ends the loop.
                while (true) {
                    try {
                        return super.removeLast();
                    } catch (Throwable e) {
                        KLog.i("LruBitmapPool", "LruBitmapPool removeLast Failed Skip and remove next!", e);
                    }
                }
            }
        }, getDefaultAllowedConfigs());
    }

    @Override
    public synchronized void put(Bitmap bitmap) {
        // The threshold is 1.5 * 1024 * 1024 = 1572864 bytes; a 1024x1024 ARGB_8888 bitmap (4 MiB)
        // falls above it and gets the large-bitmap log line.
        if (bitmap != null && bitmap.getByteCount() > 1.5 * 1024 * 1024) {
            if (sDebug)
                if (!MLog.isLogLevelAboveDebug())
                    MLog.debug("YYLruBitmapPool", "not add bitmap exLarge:" + bitmap.getByteCount());
        } else {
            if (bitmap != null) {
                if (sDebug)
                    if (!MLog.isLogLevelAboveDebug())
                        MLog.debug("YYLruBitmapPool", "add bitmap:" + bitmap.getWidth() + " " + bitmap.getHeight());
            }
        }
        // Reached for both branches and for null, so the size check here only chooses which debug
        // message is written.
        super.put(bitmap);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    @Override
    public synchronized Bitmap getDirty(int width, int height, Bitmap.Config config) {
        // A zero or negative width or height returns null without touching the pool.
        if (width > 0 && height > 0) {
            Bitmap bitmap = super.getDirty(width, height, config);
            if (bitmap != null) {
                if (sDebug)
                    if (!MLog.isLogLevelAboveDebug())
                        MLog.debug("YYLruBitmapPool", "get bitmap:" + bitmap.getWidth() + " " + bitmap.getHeight());
            }
            return bitmap;
        } else {
            return null;
        }
    }

    private static Set<Bitmap.Config> getDefaultAllowedConfigs() {
        Set<Bitmap.Config> allowedConfigs = new HashSet<>(Arrays.asList(Bitmap.Config.values()));
        // From KitKat on, null is also an allowed key, so bitmaps reporting a null config can
        // still be pooled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            allowedConfigs.add(null);
        }
        // Hardware bitmaps live in graphics memory and cannot be drawn into, so they are kept out
        // of the pool.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            allowedConfigs.remove(Bitmap.Config.HARDWARE);
        }
        return Collections.unmodifiableSet(allowedConfigs);
    }

    /**
     * Trims at least to the background level.
     */
    @Override
    public void trimMemory(int level) {
        MLog.info("YYLruBitmapPool", "trimMemory, level=" + level);
        // For example, TRIM_MEMORY_RUNNING_LOW (10) is below TRIM_MEMORY_BACKGROUND (40), so it is
        // trimmed as BACKGROUND.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            super.trimMemory(level);
        } else {
            super.trimMemory(ComponentCallbacks2.TRIM_MEMORY_BACKGROUND);
        }
    }
}
