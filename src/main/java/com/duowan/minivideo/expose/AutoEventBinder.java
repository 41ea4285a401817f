package com.duowan.minivideo.expose;

import android.os.Bundle;

import com.yy.mobile.util.log.MLog;

/** A task callback that logs what it is told; the publish flow overrides what it acts on. */
public class AutoEventBinder implements ResultCallback {
    @Override
    public void onEvent(int event, Bundle bundle) {
        MLog.info("AutoEventBinder", "event %d", event);
    }

    @Override
    public void onProgress(int progress) {
        MLog.debug("AutoEventBinder", "progress %d", progress);
    }
}
