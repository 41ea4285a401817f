package com.ai.fly.utils.okhttp;

import okhttp3.r;

public class OkHttpClientHolder {
    /**
     * Created eagerly at class load. No method hands this instance out.
     */
    private static final OkHttpClientHolder instance=new OkHttpClientHolder();
    private static r client;
    private OkHttpClientHolder(){
    }

    // client is never assigned, so this always returns null
    public static r getClient() {
        if (null == client) {
            synchronized (r.class) {
            }
        }
        return client;
    }
}
