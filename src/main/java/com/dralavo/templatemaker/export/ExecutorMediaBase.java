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

    /**
     * Runs one command on the owner. Both fields must be set before run; the command goes to the
     * owner unchanged.
     */
    static class CommandRunnable implements Runnable {
        ExecutorMediaBase owner;
        String command;

        public void run() {
            owner.executeCmd(command);
        }
    }
}
