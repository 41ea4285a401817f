package com.duowan.minivideo.main.camera.edit;

import com.duowan.minivideo.data.statistic.StatisticReporter;

/**
 * The share pages' statistics (after a publish): shown, a share's result on its platform, and
 * "done". The share type is 1 for a recorded video, 2 for a local one.
 */
public final class PhotoDataManager {
    private PhotoDataManager() {
    }

    public static void reportShareShown(int shareType) {
        StatisticReporter.report("20102", "share_shown", String.valueOf(shareType));
    }

    public static void reportShareResult(int shareType, int platformReportType) {
        StatisticReporter.report("20102", "share_result", String.valueOf(shareType), String.valueOf(platformReportType));
    }

    public static void reportDoneClick(int shareType) {
        StatisticReporter.report("20102", "share_done", String.valueOf(shareType));
    }
}
