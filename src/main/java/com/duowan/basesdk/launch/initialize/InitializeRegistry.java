package com.duowan.basesdk.launch.initialize;

import com.duowan.basesdk.init.InitializeService;

/**
 * Holds the deferred setup that the process init registers.
 */
public final class InitializeRegistry {
    private static volatile InitializeService service;

    private InitializeRegistry() {
    }

    public static void register(InitializeService s) {
        service = s;
    }

    public static InitializeService get() {
        return service;
    }
}
