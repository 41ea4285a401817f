// Stand-in for the YY "darts" registry (com.yy.android.sniper.api.darts.DartsApi): keeps the
// implementation names that the factories register, and makes one instance of each on first use.
package com.yy.android.sniper.api.darts;

import java.util.HashMap;
import java.util.Map;

public final class DartsApi {
    private static final Map<String, String> IMPLS = new HashMap<>();
    private static final Map<Class<?>, Object> INSTANCES = new HashMap<>();

    private DartsApi() {
    }

    public static synchronized void init(DartsFactory[] factories) {
        for (DartsFactory f : factories) {
            IMPLS.putAll(f.getDartsMap());
        }
    }

    /** The registered implementation of the type, or null when none is registered or it can't be made. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T getDartsNullable(Class<T> type) {
        Object o = INSTANCES.get(type);
        if (o == null) {
            String impl = IMPLS.get(type.getName());
            if (impl == null) {
                return null;
            }
            try {
                o = Class.forName(impl).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException | LinkageError e) {
                return null;
            }
            INSTANCES.put(type, o);
        }
        return (T) o;
    }
}
