package com.duowan.jswebview.web.client;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The follow-result listeners of the open pages; the follow service tells each of them.
 */
public final class ClientRegistry {
    private static final List<SubscribeListener> LISTENERS = new CopyOnWriteArrayList<>();

    private ClientRegistry() {
    }

    public static void register(SubscribeListener listener) {
        if (!LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void unregister(SubscribeListener listener) {
        LISTENERS.remove(listener);
    }
}
