/*
 * Clears Glide's disk cache for the application context. Glide rejects this call on the main
 * thread, so run it on a background thread.
 */
package com.bi.minivideo.utils;

import com.bumptech.glide.Glide;
import com.yy.mobile.config.BasicConfig;

class ClearDiskCacheTask implements Runnable {

    @Override
    public void run() {
        Glide.get(BasicConfig.getInstance().getAppContext()).clearDiskCache();
    }
}
