/*
 * Static holder for one AppIdentityCallback. Both getters return null until setCallback stores a
 * non-null callback, and all three methods share the class lock.
 */
package com.dralavo.common;

import retrofit2.Retrofit;

public class AppIdentityHolder {

    private AppIdentityHolder() {
        // private
    }

    private static volatile AppIdentityCallback callback;

    public static synchronized void setCallback(AppIdentityCallback callback) {
        AppIdentityHolder.callback = callback;
    }

    public static synchronized AppIdentity getAppIdentity() {
        return callback != null ? callback.getAppIdentity() : null;
    }

    public static synchronized Retrofit getRetrofit() {
        return callback != null ? callback.getRetrofit() : null;
    }
}
