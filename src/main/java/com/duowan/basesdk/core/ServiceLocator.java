/*
 * Resolves a service type to one shared instance, cached after the first successful creation. It
 * also keeps a set of listening clients and a weak handle on the last created activity. Creation
 * tries a registered implementation first. It then tries a public static INSTANCE field, then
 * getInstance or instance, then the no-argument constructor.
 */
package com.duowan.basesdk.core;

import android.app.Activity;

import com.yy.android.sniper.api.darts.DartsApi;
import com.yy.mobile.util.log.MLog;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * One instance per service type: an interface or abstract type resolves to the implementation that a
 * module registered (@DartsRegister); a concrete class is its own implementation, taken from its
 * INSTANCE / getInstance() when it has one, else made with its no-argument constructor.
 */
public final class ServiceLocator {
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();
    private static final Set<Object> CLIENTS = new CopyOnWriteArraySet<>();
    /**
     * Weak, so the locator does not keep a finished activity alive; the getter may then return
     * null.
     */
    private static WeakReference<Activity> lastCreated = new WeakReference<>(null);

    private ServiceLocator() {
    }

    /**
     * Synchronized, so two threads asking for a new type create it once; a null result is not
     * cached and is retried on the next call.
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T getService(Class<T> type) {
        Object o = SERVICES.get(type);
        if (o == null) {
            o = create(type);
            if (o != null) {
                SERVICES.put(type, o);
            }
        }
        return (T) o;
    }

    public static <T> T get(Class<T> type) {
        return getService(type);
    }

    public static <T> T getCore(Class<T> type) {
        return getService(type);
    }

    private static Object create(Class<?> type) {
        Object registered = DartsApi.getDartsNullable(type);
        // An interface or abstract type without a registered implementation yields null.
        if (registered != null || type.isInterface() || Modifier.isAbstract(type.getModifiers())) {
            return registered;
        }
        try {
            for (Field f : type.getFields()) {
                // getFields lists only public fields, so the INSTANCE field must be public, static
                // and of exactly this type.
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == type && f.getName().equals("INSTANCE")) {
                    return f.get(null);
                }
            }
            for (String name : new String[]{"getInstance", "instance"}) {
                try {
                    Method m = type.getMethod(name);
                    // The method must be public, static and take no arguments, and must return
                    // this type or a subtype; getInstance is tried before instance.
                    if (Modifier.isStatic(m.getModifiers()) && type.isAssignableFrom(m.getReturnType())) {
                        return m.invoke(null);
                    }
                } catch (NoSuchMethodException ignored) {
                    // try the next way
                }
            }
            java.lang.reflect.Constructor<?> c = type.getDeclaredConstructor();
            // Lets a private constructor be used too.
            c.setAccessible(true);
            return c.newInstance();
        } catch (ReflectiveOperationException | RuntimeException e) {
            // Any reflection failure or exception thrown during creation is logged and turns into
            // null.
            MLog.error("ServiceLocator", "can't create " + type.getName(), e);
            return null;
        }
    }

    /** Adds a client that listens to the cores. */
    public static void register(Object client) {
        CLIENTS.add(client);
    }

    public static void unregister(Object client) {
        CLIENTS.remove(client);
    }

    public static Set<Object> getClients() {
        return CLIENTS;
    }

    public static void onActivityCreate(Activity activity) {
        lastCreated = new WeakReference<>(activity);
    }

    public static Activity getLastCreatedActivity() {
        return lastCreated.get();
    }
}
