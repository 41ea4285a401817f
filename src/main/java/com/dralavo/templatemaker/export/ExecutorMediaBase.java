package com.dralavo.templatemaker.export;

import com.zalsaza.mediarecord.MediaBase;

import java.util.concurrent.ExecutorService;

/**
 * release calls shutdownNow first, which interrupts running commands, and only then releases the
 * base.
 */
public class ExecutorMediaBase extends MediaBase {
    private ExecutorService executor;

    @Override
    public void release() {
        if (executor != null) {
            executor.shutdownNow();
        }
        super.release();
    }
}
