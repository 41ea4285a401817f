// Stand-in for the transvod downloader SDK (com.yy.transvod): bytes downloaded so far of a url.
package com.yy.transvod.download.downloadevent;

public class DownloadManagerEventDownloadProgress extends DownloadManagerEventBase {
    public long offset;
    public long totalSize;

    public DownloadManagerEventDownloadProgress(long offset, long totalSize) {
        super(PROGRESS);
        this.offset = offset;
        this.totalSize = totalSize;
    }
}
