package com.ai.fly.utils.okhttp;

import okhttp3.OkHttpClient;

public class OkHttpClientHolder {
    /**
     * Created eagerly at class load. No method hands this instance out.
     */
    private static final OkHttpClientHolder instance=new OkHttpClientHolder();
    private static OkHttpClient client;
    private OkHttpClientHolder(){
    }

    // client is never assigned, so this always returns null
    public static OkHttpClient getClient() {
        if (null == client) {
            synchronized (OkHttpClient.class) {
            }
        }
        return client;
    }
}
