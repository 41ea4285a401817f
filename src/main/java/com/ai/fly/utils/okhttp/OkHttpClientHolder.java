/*
 * Lazily builds one OkHttpClient with default settings and hands that same client to every
 * getClient caller.
 */
package com.ai.fly.utils.okhttp;

import okhttp3.OkHttpClient;

public class OkHttpClientHolder {
    private static final OkHttpClientHolder instance=new OkHttpClientHolder();
    private static OkHttpClient client;
    private OkHttpClientHolder(){
    }

    // client is built on first use
    public static OkHttpClient getClient() {
        if (null == client) {
            // The second null check inside the lock stops two racing first callers from each
            // building a client.
            synchronized (OkHttpClient.class) {
                if (null == client) {
                    client = new OkHttpClient();
                }
            }
        }
        return client;
    }
}
