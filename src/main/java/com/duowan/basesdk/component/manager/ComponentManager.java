package com.duowan.basesdk.component.manager;

/**
 * The app-wide component manager; SodaApplication releases it when the app terminates.
 */
public class ComponentManager {
    private static final ComponentManager INSTANCE = new ComponentManager();

    public static ComponentManager getInstance() {
        return INSTANCE;
    }

    public void onDestroy() {
    }
}
