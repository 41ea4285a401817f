/*
 * Calls the subclass's create() on the first get() and returns that stored value afterwards; a
 * null result means create() runs again next time.
 */
package com.ai.fly.utils;

abstract class LazySingleton<T> {

    private T value;

    public final synchronized T get() {
        if (value == null) {
            synchronized (LazySingleton.class) {
                if (value == null) {
                    value = create();
                }
            }
        }
        return value;
    }

    protected abstract T create();
}
