package com.duowan.basesdk.init;

/**
 * The process's deferred setup, run once after the first screen is up.
 */
public interface InitializeService {
    boolean isInitialized();

    boolean isInitializeFinished();

    boolean initialize();

    void onDestroy();

    void queryIfCaptureTimeExtended();
}
