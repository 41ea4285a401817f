// Stand-in for the YY mobile framework HTTP library (com.yy.mobile.http, the maker's SDK): how far a transfer is.
package com.yy.mobile.http;

public class ProgressInfo {
    private final long progress;
    private final long total;

    public ProgressInfo(long progress, long total) {
        this.progress = progress;
        this.total = total;
    }

    public long getProgress() {
        return progress;
    }

    public long getTotal() {
        return total;
    }

    @Override
    public String toString() {
        return "ProgressInfo{progress=" + progress + ", total=" + total + "}";
    }
}
