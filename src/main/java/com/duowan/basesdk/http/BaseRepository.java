package com.duowan.basesdk.http;

import com.duowan.minivideo.data.http.CommonParamsInterceptor;
import com.google.gson.Gson;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * A Retrofit client of type T on the host of the current environment. The client is made on first
 * use, so it picks up the host setting as it stands then.
 */
public abstract class BaseRepository<T> {
    /** The soda API's client: its interceptor re-encodes each request's data parameter. */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .addInterceptor(new CommonParamsInterceptor()).build();

    protected T api;

    protected BaseRepository() {
        api = create();
    }

    protected abstract EnvHost getEnvHost();

    protected abstract Class<T> getType();

    /** The client the API's calls go through; called while the repository is constructed. */
    protected OkHttpClient client() {
        return CLIENT;
    }

    protected T create() {
        String host = getEnvHost().host();
        if (!host.endsWith("/")) {
            host = host + "/";
        }
        return new Retrofit.Builder()
                .baseUrl(host)
                .client(client())
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(getType());
    }
}
