/*
 * Builds one shared OkHttpClient on first use, with a 15 second connect timeout and a 30 second
 * read timeout, and hands that same client to every caller.
 */
package com.dralavo.storage.downloader.rx;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Holds the one OkHttp client that downloads share when no client is handed in.
 */
public class OkHttpClientFactory {

    private static volatile OkHttpClientFactory instance;

    private final OkHttpClient client;

    private OkHttpClientFactory() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public static OkHttpClientFactory getInstance() {
        // Double-checked locking: volatile makes the built factory visible to other threads, and
        // the second check keeps two threads that both passed the first check from each building
        // one.
        if (instance == null) {
            synchronized (OkHttpClientFactory.class) {
                if (instance == null) {
                    instance = new OkHttpClientFactory();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }
}
