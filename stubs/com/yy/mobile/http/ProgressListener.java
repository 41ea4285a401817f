// Stand-in for the YY mobile framework HTTP library (com.yy.mobile.http, the maker's SDK): hears the progress of a transfer.
package com.yy.mobile.http;

public interface ProgressListener {
    void onProgress(ProgressInfo progress);
}
