package com.duowan.minivideo.expose;

import android.os.Bundle;

/** What an export or upload task reports: its events (start, done, error...) and its progress. */
public interface ResultCallback {
    void onEvent(int event, Bundle bundle);

    void onProgress(int progress);
}
