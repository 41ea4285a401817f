/*
 * Holds the one app-wide bus, named "default"; getDefault, getInstance and instance all return
 * that same eagerly made object.
 */
package com.duowan.basesdk;

/**
 * The app's default event bus.
 */
public class EventBus extends MessageBus {
    private static final EventBus DEFAULT = new EventBus();

    private EventBus() {
        super("default");
    }

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public static EventBus getInstance() {
        return DEFAULT;
    }

    public static EventBus instance() {
        return DEFAULT;
    }
}
