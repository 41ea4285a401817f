// Stand-in for the "brickfw" list-cell framework's factory (yang.brickfw.BrickFactory): keeps the
// registered cell types by name.
package yang.brickfw;

import java.util.HashMap;
import java.util.Map;

public final class BrickFactory {
    private static final Map<String, Class<?>> TYPES = new HashMap<>();
    private static boolean initialized;

    private BrickFactory() {
    }

    public static synchronized void init() {
        initialized = true;
    }

    public static synchronized void register(String type, Class<?> brick) {
        TYPES.put(type, brick);
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }
}
