package com.duowan.baseapi.startup;

/**
 * Start-up work of the splash screen.
 */
public interface IStartupCore {
    /** Counts this start. */
    void prepare();

    /** Whether the common config should be fetched ahead of the screens that read it. */
    boolean shouldPreloadConfig();
}
