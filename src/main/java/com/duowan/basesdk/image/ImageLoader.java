package com.duowan.basesdk.image;

import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.yy.mobile.config.BasicConfig;

/**
 * Image loading of the app's lists: fetches an image into Glide's caches ahead of its showing.
 */
public final class ImageLoader {
    private ImageLoader() {
    }

    public static void preload(String url, DiskCacheStrategy strategy) {
        if (TextUtils.isEmpty(url) || BasicConfig.getInstance().getAppContext() == null) {
            return;
        }
        Glide.with(BasicConfig.getInstance().getAppContext()).load(url)
                .apply(RequestOptions.diskCacheStrategyOf(strategy)).preload();
    }
}
