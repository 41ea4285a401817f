/*
 * Hands the export parameter Bundle to the service through one static slot, logging each set and
 * get; a later set replaces any Bundle not yet read.
 */
package com.bi.minivideo.expose.export;

import android.os.Bundle;

import com.yy.mobile.util.log.MLog;

/**
 * 导出参数的静态缓存
 */
class ExportDataCache {
    private static Bundle cachedBundle;

    static void setCache(Bundle params) {
        ExportDataCache.cachedBundle = params;
        MLog.info("ExportDataCache", "set Export Cache: %s ", params);
    }

    static Bundle getCache() {
        MLog.info("ExportDataCache","get Export Cache: %s ", cachedBundle);
        return ExportDataCache.cachedBundle;
    }
}
