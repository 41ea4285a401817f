// Stand-in for the YY network SDK's WUP set-up registry (com.yy.network.wup.WupManager): keeps the
// configurations the app registers at start, in order.
package com.yy.network.wup;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class WupManager {
    private static final List<Object> CONFIGS = new CopyOnWriteArrayList<>();

    private WupManager() {
    }

    public static void register(Object config) {
        CONFIGS.add(config);
    }
}
