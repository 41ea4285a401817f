package com.duowan.jswebview.web;

import android.app.Activity;

/**
 * A second listener of the page's loading and chrome events, which also keeps the page's cache entries.
 */
public abstract class SecondaryCallbacks extends WebViewFragment.ChromeClientAdapter {

    public SecondaryCallbacks(Activity hostActivity) {
        super(hostActivity);
    }

    public abstract void removeCache(String key);
}
