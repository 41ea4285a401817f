/*
 * Creates one T lazily per Singleton object with double-checked locking; a null from newInstance
 * is not kept, so the next get retries.
 */
package com.duowan.basesdk;

/**
 * Makes its instance on the first get, once.
 */
public abstract class Singleton<T> {
    private volatile T instance;

    protected abstract T newInstance();

    public final T get() {
        if (instance == null) {
            synchronized (this) {
                if (instance == null) {
                    instance = newInstance();
                }
            }
        }
        return instance;
    }
}
