package com.duowan.basesdk.startup.init;

import com.duowan.basesdk.init.InitializeService;
import com.duowan.basesdk.launch.initialize.InitializeRegistry;

/**
 * Runs the deferred setup that the process registered; with none registered, there is nothing to
 * set up and it counts as done.
 */
public final class StartupManager {
    private static final StartupManager INSTANCE = new StartupManager();

    public static StartupManager getInstance() {
        return INSTANCE;
    }

    public boolean isInitialized() {
        InitializeService s = InitializeRegistry.get();
        return s == null || s.isInitialized();
    }

    public boolean isInitializeFinished() {
        InitializeService s = InitializeRegistry.get();
        return s == null || s.isInitializeFinished();
    }

    public boolean initialize() {
        InitializeService s = InitializeRegistry.get();
        return s == null || s.initialize();
    }
}
