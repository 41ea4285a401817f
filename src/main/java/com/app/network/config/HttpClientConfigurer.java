/*
 * Registers several OkHttp client setups with OkhttpClientMgr, each under an integer key, through
 * callbacks that take a builder and return the built client. init runs prepare before initClients.
 * The setups differ only in listeners, interceptors, protocols, dispatcher and write timeout. Key
 * 1 prefers HTTP/2 and records connection metrics, and keys 2 and 6 add the same header
 * interceptor. Key 3 raises the per-host request limit, key 4 adds header params with a longer
 * write timeout, and key 7 adds common params.
 */
package com.app.network.config;

import android.content.Context;

import com.bi.basesdk.http.event.ImageSizeMonitor;
import com.bi.basesdk.http.event.HttpMetricsEventListener;
import com.bi.basesdk.http.event.MetricsConnectEventListener;
import com.bi.basesdk.http.event.MultiEventListener;
import com.bi.basesdk.http.interceptor.CommonParamsInterceptor;
import com.bi.basesdk.http.interceptor.HeaderInterceptor;
import com.bi.basesdk.http.interceptor.HeaderParamsInterceptor;
import com.yy.mobile.http.OkhttpClientMgr;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Dispatcher;
import okhttp3.internal.Util;

/**
 * Registers the OkHttp client configurations used by {@link OkhttpClientMgr}.
 */
public class HttpClientConfigurer {

    public static void init(Context context) {
        prepare(context);
        initClients(context);
    }

    private static void initClients(Context context) {
        // Each key is tied to one configure method. Keys 2 and 6 share an identical setup but
        // still get separate registrations.
        OkhttpClientMgr.getIns().initOkHttpClient(1,
                builder -> configureHttp2Client(builder));
        OkhttpClientMgr.getIns().initOkHttpClient(2,
                builder -> configureCachedClient(builder));
        OkhttpClientMgr.getIns().initOkHttpClient(3,
                builder -> configureDispatcherClient(builder));
        OkhttpClientMgr.getIns().initOkHttpClient(6,
                builder -> configureUncachedClient(builder));
        OkhttpClientMgr.getIns().initOkHttpClient(4,
                builder -> configureStreamClient(builder));
        OkhttpClientMgr.getIns().initOkHttpClient(7,
                builder -> configureTimeoutClient(builder));
    }

    /**
     * Both metrics listeners go in one MultiEventListener, since a single listener is passed to eventListener.
     */
    private static OkHttpClient configureHttp2Client(OkHttpClient.Builder builder) {
        builder.eventListener(new MultiEventListener(
                new MetricsConnectEventListener(),
                new HttpMetricsEventListener()
        ));

        builder.retryOnConnectionFailure(true);
        // OkHttp rejects a protocol list that lacks HTTP_1_1 alongside HTTP_2, so it must stay in
        // this list as the fallback.
        builder.protocols(Util.immutableList(Protocol.HTTP_2, Protocol.HTTP_1_1)); // 优先 HTTP_2
        // Only keys 1 and 4 set the write timeout to 45 seconds; other keys keep whatever the
        // supplied builder already has.
        builder.writeTimeout(45, TimeUnit.SECONDS);
        return builder.build();
    }

    private static OkHttpClient configureCachedClient(OkHttpClient.Builder builder) {
        // Keys 2 and 6 are configured identically, each with HeaderInterceptor(true) and nothing
        // else.
        builder.addInterceptor(new HeaderInterceptor(true));
        return builder.build();
    }

    /**
     * A new Dispatcher is built on each call, so the value 6 applies only to key 3.
     */
    private static OkHttpClient configureDispatcherClient(OkHttpClient.Builder builder) {
        builder.eventListener(new MultiEventListener(new ImageSizeMonitor(50)));
        Dispatcher dispatcher = new Dispatcher();
        // Raises OkHttp's default limit of 5 concurrent requests per host to 6, while the overall
        // request limit stays at the Dispatcher default.
        dispatcher.setMaxRequestsPerHost(6);
        builder.dispatcher(dispatcher);
        return builder.build();
    }

    private static OkHttpClient configureUncachedClient(OkHttpClient.Builder builder) {
        builder.addInterceptor(new HeaderInterceptor(true));
        return builder.build();
    }

    private static OkHttpClient configureStreamClient(OkHttpClient.Builder builder) {
        // HeaderParamsInterceptor differs from the HeaderInterceptor that keys 2 and 6 use. Key 4
        // also gets the same 45-second write timeout as key 1.
        builder.addInterceptor(new HeaderParamsInterceptor());
        builder.writeTimeout(45, TimeUnit.SECONDS);
        return builder.build();
    }

    private static OkHttpClient configureTimeoutClient(OkHttpClient.Builder builder) {
        // Key 7 adds only CommonParamsInterceptor; no timeout is set here.
        builder.addInterceptor(new CommonParamsInterceptor());
        return builder.build();
    }

    /**
     * Runs before any client is registered; its body is empty, so the call has no effect.
     */
    private static void prepare(Context context) {
    }

}
