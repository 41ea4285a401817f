// Stand-in for the YY revenue SDK's lazy holder: create() runs once, on the first get().
package com.yy.mobile.framework.revenuesdk.baseapi.utils;

public abstract class Singleton<T> {
    private T instance;

    protected abstract T create();

    public final synchronized T get() {
        if (instance == null) {
            instance = create();
        }
        return instance;
    }
}
