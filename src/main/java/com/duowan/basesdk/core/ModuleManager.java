package com.duowan.basesdk.core;

/**
 * The modules' entry points, kept one per type by {@link ServiceLocator}.
 */
public final class ModuleManager {
    private ModuleManager() {
    }

    public static <T> T getModule(Class<T> type) {
        return ServiceLocator.getService(type);
    }

    public static <T> T getService(Class<T> type) {
        return ServiceLocator.getService(type);
    }

    public static <T> T get(Class<T> type) {
        return ServiceLocator.getService(type);
    }
}
