// Stand-in for the transvod downloader SDK (com.yy.transvod): a download event (2 done, 3 failed, 5 progress).
package com.yy.transvod.download.downloadevent;

public class DownloadManagerEventBase {
    public static final int DONE = 2;
    public static final int FAILED = 3;
    public static final int PROGRESS = 5;

    public int eventType;

    public DownloadManagerEventBase(int eventType) {
        this.eventType = eventType;
    }
}
