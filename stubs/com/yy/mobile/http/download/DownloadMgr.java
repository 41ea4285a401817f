// Stand-in for the YY mobile framework's download manager (com.yy.mobile.http.download.DownloadMgr):
// the number of downloads that may run at once.
package com.yy.mobile.http.download;

public final class DownloadMgr {
    private static volatile int defaultMaxDownloadingCount = 3;

    private DownloadMgr() {
    }

    public static void setDefaultMaxDownloadingCount(int count) {
        if (count > 0) {
            defaultMaxDownloadingCount = count;
        }
    }

    public static int getDefaultMaxDownloadingCount() {
        return defaultMaxDownloadingCount;
    }
}
