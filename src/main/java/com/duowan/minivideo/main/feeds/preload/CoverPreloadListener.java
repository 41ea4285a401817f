package com.duowan.minivideo.main.feeds.preload;

import android.support.annotation.Nullable;

import com.bumptech.glide.load.engine.GlideException;

/**
 * Hears how a feed cover fetched ahead of time ended; position is the feed's index. Returning true
 * means the answer was handled.
 */
public interface CoverPreloadListener {
    boolean onImageFailed(@Nullable GlideException e, int position, String strUrl, boolean isFirstResource);

    boolean onImageReady(int position, String strUrl, boolean isFirstResource);
}
