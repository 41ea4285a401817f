package com.duowan.basesdk;

import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.mobile.util.log.MLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * A named event bus: posted objects reach every observer of their type. Buses made by
 * {@link #create} are kept by name, so a @BusEvent method with a busName is bound to that bus.
 */
public class MessageBus {
    private static final Map<String, MessageBus> BUSES = new ConcurrentHashMap<>();
    /** Methods bound per target, so a subclass binder and its base class binder subscribe each once. */
    private static final Map<Object, Set<Method>> BOUND = Collections.synchronizedMap(new WeakHashMap<>());

    private final Subject<Object> subject = PublishSubject.create().toSerialized();
    private final Map<Object, Disposable> registered = new ConcurrentHashMap<>();
    private final String name;

    protected MessageBus(String name) {
        this.name = name;
    }

    /** The bus of that name: one per name, made by whoever names it first. */
    public static MessageBus create(int type, String name) {
        return BUSES.computeIfAbsent(name, MessageBus::new);
    }

    public String getName() {
        return name;
    }

    public void post(Object event) {
        if (event != null) {
            subject.onNext(event);
        }
    }

    public void postEvent(Object event) {
        post(event);
    }

    public <T> Observable<T> toObservable(Class<T> type) {
        return subject.ofType(type);
    }

    public <T> Observable<T> ofType(Class<T> type) {
        return toObservable(type);
    }

    public <T> Observable<T> observeEvent(Class<T> type) {
        return toObservable(type);
    }

    public <T> Observable<T> register(Class<T> type) {
        return toObservable(type);
    }

    /** sync delivers on the posting thread; otherwise events reach the observer on the main thread. */
    public <T> Observable<T> observe(Class<T> type, boolean sync) {
        return sync ? toObservable(type) : toObservable(type).observeOn(AndroidSchedulers.mainThread());
    }

    /** Subscribes the subscriber's @BusEvent methods to this bus until {@link #unregister}. */
    public void register(Object subscriber) {
        registered.computeIfAbsent(subscriber, s -> bind(s, this));
    }

    public void unregister(Object subscriber) {
        Disposable d = registered.remove(subscriber);
        if (d != null) {
            d.dispose();
        }
    }

    /**
     * Subscribes every one-argument @BusEvent method of target, on the bus its busName names (the
     * fallback bus when it names none). A method that another binding of the
     * same target already holds is skipped.
     */
    public static Disposable bind(Object target, MessageBus fallback) {
        CompositeDisposable all = new CompositeDisposable();
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                BusEvent ann = m.getAnnotation(BusEvent.class);
                Set<Method> bound = BOUND.computeIfAbsent(target, t -> ConcurrentHashMap.newKeySet());
                if (ann == null || m.getParameterTypes().length != 1 || !bound.add(m)) {
                    continue;
                }
                all.add(Disposables.fromAction(() -> bound.remove(m)));
                MessageBus bus = ann.busName().isEmpty() ? fallback : create(ann.busType(), ann.busName());
                m.setAccessible(true);
                all.add(bus.observe(m.getParameterTypes()[0], ann.sync()).subscribe(e -> {
                            try {
                                invoke(m, target, e);
                            } catch (Exception ex) {
                                MLog.error("MessageBus", ex);
                            }
                        },
                        t -> MLog.error("MessageBus", t)));
            }
        }
        return all;
    }

    private static void invoke(Method m, Object target, Object event) throws Exception {
        try {
            m.invoke(target, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof Exception) {
                throw (Exception) cause;
            }
            throw new RuntimeException(cause);
        }
    }
}
