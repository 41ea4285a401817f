// Stand-in for the YY mobile framework's HTTP request manager (com.yy.mobile.http.RequestManager):
// keeps the HTTP cache folder that it is set up with (and empties it on request), and runs string GET
// requests over OkHttp, answering on the main thread.
package com.yy.mobile.http;

import android.content.Context;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestManager {
    private static final RequestManager INSTANCE = new RequestManager();
    private File cacheDir;

    public static RequestManager instance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, String cacheSubPath) {
        cacheDir = new File(context.getCacheDir(), cacheSubPath);
        cacheDir.mkdirs();
    }

    public File getCacheDir() {
        return cacheDir;
    }

    /** Empties the HTTP cache folder, then tells the listener (or the error listener what failed). */
    public void submitCacheCleanRequest(final ResponseListener<Object> listener, final ResponseErrorListener errorListener) {
        new Thread(() -> {
            boolean ok = cacheDir == null || com.yy.mobile.util.BasicFileUtils.removeDir(cacheDir.getAbsolutePath());
            if (cacheDir != null) {
                cacheDir.mkdirs();
            }
            mainHandler.post(() -> {
                if (ok && listener != null) {
                    listener.onResponse(null);
                } else if (!ok && errorListener != null) {
                    errorListener.onErrorResponse(new RequestError("cannot clear " + cacheDir));
                }
            });
        }, "CacheClean").start();
    }

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** GETs url with the params as query; the body goes to the listener, a failure to the error listener. */
    public void submitStringQueryRequest(String url, Map<String, String> params,
                                         final ResponseListener<String> listener,
                                         final ResponseErrorListener errorListener) {
        HttpUrl base = HttpUrl.parse(url);
        if (base == null) {
            if (errorListener != null) {
                errorListener.onErrorResponse(new RequestError("bad url " + url));
            }
            return;
        }
        HttpUrl.Builder builder = base.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                builder.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        client.newCall(new Request.Builder().url(builder.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> {
                    if (errorListener != null) {
                        errorListener.onErrorResponse(new RequestError(e));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                final String body = response.body() != null ? response.body().string() : "";
                response.close();
                mainHandler.post(() -> {
                    if (code >= 200 && code < 300) {
                        if (listener != null) {
                            listener.onResponse(body);
                        }
                    } else if (errorListener != null) {
                        errorListener.onErrorResponse(new RequestError("HTTP " + code));
                    }
                });
            }
        });
    }

    /**
     * POSTs the params and files as multipart form data; the body goes to the listener, an error status
     * (ServerError) or a failure to the error listener, both on the main thread.
     */
    public void submitMultipartPostRequest(String url, Map<String, String> params, Map<String, java.io.File> files,
                                           final ResponseListener<String> listener,
                                           final ResponseErrorListener errorListener,
                                           ProgressListener progressListener) {
        okhttp3.MultipartBody.Builder body = new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                body.addFormDataPart(e.getKey(), e.getValue());
            }
        }
        if (files != null) {
            for (Map.Entry<String, java.io.File> e : files.entrySet()) {
                body.addFormDataPart(e.getKey(), e.getValue().getName(),
                        okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/octet-stream"), e.getValue()));
            }
        }
        if (params == null && files == null) {
            body.addFormDataPart("", "");
        }
        Request request;
        try {
            request = new Request.Builder().url(url).post(body.build()).build();
        } catch (IllegalArgumentException e) {
            if (errorListener != null) {
                errorListener.onErrorResponse(new RequestError(e));
            }
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> {
                    if (errorListener != null) {
                        errorListener.onErrorResponse(new RequestError(e));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                final String text = response.body() != null ? response.body().string() : "";
                response.close();
                mainHandler.post(() -> {
                    if (code >= 200 && code < 300) {
                        if (listener != null) {
                            listener.onResponse(text);
                        }
                    } else if (errorListener != null) {
                        errorListener.onErrorResponse(new ServerError(code));
                    }
                });
            }
        });
    }
}
