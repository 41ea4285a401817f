/*
 * prepare has to run before shouldPreloadConfig. It adds one to the stored start count and decides
 * once per start whether to preload, by comparing today's day number with the day stored at the
 * last preload.
 */
package com.duowan.minivideo;

import com.duowan.baseapi.startup.IStartupCore;
import com.yy.mobile.util.pref.CommonPref;

/**
 * Counts the app's starts; the common config is preloaded on the first start of each day.
 */
public class StartupCore implements IStartupCore {
    static final String KEY_START_COUNT = "startup_count";
    static final String KEY_LAST_PRELOAD_DAY = "startup_last_preload_day";

    private boolean preload;

    @Override
    public void prepare() {
        CommonPref pref = CommonPref.instance();
        pref.putInt(KEY_START_COUNT, pref.getInt(KEY_START_COUNT, 0) + 1);
        // Whole days since the epoch in UTC, so the day changes at UTC midnight; e.g. 86,400,000
        // ms is day 1.
        long today = System.currentTimeMillis() / (24 * 3600 * 1000L);
        // The default -1 never equals a day number, so the very first start preloads.
        preload = pref.getLong(KEY_LAST_PRELOAD_DAY, -1) != today;
        if (preload) {
            pref.putLong(KEY_LAST_PRELOAD_DAY, today);
        }
    }

    @Override
    public boolean shouldPreloadConfig() {
        return preload;
    }
}
