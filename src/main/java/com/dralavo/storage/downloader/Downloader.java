/*
 * Downloads files through one lazily built Retrofit instance and reports progress either to
 * DownloadCallback objects or as RxJava observables. Each subscribed request is stored under a
 * caller-supplied tag in pendingRequests and in a CompositeDisposable. cancel(tag) removes it from
 * both, which disposes it, and the observer removes its own entry when the stream ends. Errors
 * become STATUS_FAIL results through onErrorReturn, so callbacks learn of failure through onFail
 * rather than an Rx error. init must be called before use, because
 * RequestException.transformException reads the stored context.
 */
package com.dralavo.storage.downloader;

import android.content.Context;

import com.dralavo.arch.observable.CallObservables;
import com.dralavo.arch.observable.SafeObservable;
import com.dralavo.storage.downloader.rx.OkHttpClientFactory;
import com.dralavo.storage.downloader.rx.RxUtils;
import com.dralavo.storage.downloader.net.FileDownloadCall;
import com.dralavo.storage.downloader.net.MultiFileDownloadCall;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Downloader
 *
 */
class Downloader {

    /**
     * Holder idiom: the instance is created when getInstance first loads this class, which the JVM
     * does once and thread-safely.
     */
    private static class InstanceHolder {
        private static Downloader instance = new Downloader();
    }

    protected static Downloader getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Application context set by init; it is null until then, and transformException passes it to
     * NetworkUtils.
     */
    private Context context;

    // 储存请求，方便取消请求 map/list
    private Map<Object, Disposable> pendingRequests = new ConcurrentHashMap<>();
    // disposables
    private CompositeDisposable disposables;

    /**
     * At construction disposables is always null, so this always creates the composite;
     * addDisposable repeats the null check later.
     */
    private Downloader() {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
    }

    /**
     * Keeps the application context rather than the given one, so the long-lived singleton does
     * not hold on to an Activity.
     */
    protected void init(Context context) {
        this.context = context.getApplicationContext();
        RxUtils.installErrorHandler();
    }

    protected Context getContext() {
        return this.context;
    }

    private Retrofit retrofit;

    /**
     * Builds Retrofit only once. A null client leaves retrofit null, so a later call with a client
     * can still build it.
     */
    protected void initRetrofit(OkHttpClient client) {
        if (retrofit == null && client != null) {
            final Retrofit.Builder builder = new Retrofit.Builder();
            // Retrofit needs a base URL, but every request here passes an absolute URL through
            // @Url, which replaces it. Scalars is registered before Gson because Retrofit tries
            // converters in order.
            builder.baseUrl("http://www.baidu.com")
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            builder.client(client);
            retrofit = builder.build();
        }
    }

    protected void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    /**
     * CompositeDisposable.remove also disposes the item when it was present, which is what
     * actually stops a running download. Returns false for null or an item not in the container.
     */
    protected boolean removeDisposable(Disposable disposable) {
        if (disposable != null && disposables != null) {
            return disposables.remove(disposable);
        }
        return false;
    }

    /**
     * Null or unknown tags are ignored. A tag whose request already ended was removed by its
     * observer, so nothing happens.
     */
    protected void cancel(Object tag) {
        if (tag != null) {
            if (pendingRequests.containsKey(tag)) {
                removeDisposableByTag(tag);
            }
        }
    }

    /**
     * A second request with the same tag replaces the map entry, so cancel(tag) then reaches only
     * the newest one. The older one stays in the composite until its own stream ends.
     */
    protected void putDisposable(Object tag, Disposable disposable) {
        synchronized (pendingRequests) {
            pendingRequests.put(tag, disposable);
        }
        addDisposable(disposable);
    }

    /**
     * Called by an observer when its stream ends. The identity check keeps an older finished
     * request from deleting the entry of a newer request stored under the same tag. Its own
     * disposable is removed from the composite either way.
     */
    private void removeDisposableByTag(Object tag, Disposable disposable) {
        synchronized (pendingRequests) {
            if (pendingRequests.get(tag) == disposable) {
                pendingRequests.remove(tag);
            }
        }
        removeDisposable(disposable);
    }

    /**
     * Removes the tag entry and disposes its request; used by cancel.
     */
    protected void removeDisposableByTag(Object tag) {
        synchronized (pendingRequests) {
            if (pendingRequests.containsKey(tag)) {
                Disposable disposable = pendingRequests.get(tag);
                pendingRequests.remove(tag);
                removeDisposable(disposable);
            }
        }
    }

    /**
     * Needs retrofit to be built first, which initService ensures.
     */
    public <T> T createService(Class<T> service) {
        if (service == null) {
            throw new RuntimeException("Api service is null!");
        }
        return retrofit.create(service);
    }

    private Downloader.BaseApiService apiService;

    /**
     * Builds Retrofit with the shared OkHttp client only if it is missing, then creates the API
     * proxy; returns this so calls can be chained.
     */
    public Downloader initService() {
        if (retrofit == null) {
            initRetrofit(OkHttpClientFactory.getInstance().getClient());
        }
        this.apiService = createService(BaseApiService.class);
        return this;
    }

    /**
     * Starts one download and routes each emitted RequestResult to the callback by status. With a
     * null callback the results are dropped, but the tag is still registered and cancellable.
     */
    protected void download(final Object tag, final String url, final String filePath, final DownloadCallback<RequestResult> callback) {
        if (apiService == null) {
            initService();
        }

        // onErrorReturn turns any upstream error into one FAIL result holding a RequestException,
        // e.g. (filePath, url, FAIL, 0, 0, exception), and the stream then completes. So a failure
        // reaches callback.onFail, and the observer ends in onComplete.
        downloadObservable(url, filePath)
                .onErrorReturn(new Function<Throwable, RequestResult>() {
                    @Override
                    public RequestResult apply(Throwable throwable) throws Exception {
                        return new RequestResult<>(filePath, url, RequestStatus.STATUS_FAIL, 0L, 0L, RequestException.transformException(throwable));
                    }
                })
                .compose(RxUtils.<RequestResult>applyIoToMainSchedulers())
                .subscribe(new Observer<RequestResult>() {
                    private Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so the end-of-stream handlers remove exactly this request, not
                        // whatever is now stored under the tag.
                        disposable = d;
                        // Registered before the callback is told, so cancel(tag) already works
                        // inside callback.onSubscribe.
                        putDisposable(tag, d);
                        if (callback != null) {
                            callback.onSubscribe(d);
                        }
                    }

                    @Override
                    public void onNext(RequestResult request) {
                        handleResult(request);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Both terminal paths unregister the request, so the tag map does not keep
                        // finished work.
                        removeDisposableByTag(tag, disposable);
                    }

                    @Override
                    public void onComplete() {
                        removeDisposableByTag(tag, disposable);
                    }

                    // LOADING goes to onLoading and FAIL goes to onFail; every other status,
                    // SUCCESS included, goes to onSuccess.
                    public void handleResult(RequestResult requestResult) {
                        if (requestResult.status == RequestStatus.STATUS_LOADING) {
                            if (callback != null) {
                                callback.onLoading(tag, requestResult);
                            }
                        } else if (requestResult.status == RequestStatus.STATUS_FAIL) {
                            if (callback != null) {
                                callback.onFail(tag, requestResult);
                            }
                        } else {
                            if (callback != null) {
                                callback.onSuccess(tag, requestResult);
                            }
                        }
                    }
                });
    }

    /**
     * Batch download without per-file callbacks.
     */
    protected void downloadFiles(final Object tag, List<String> urlList, List<String> localPathList, DownloadCallback<FileListResult> callback) {
        downloadFilesWithCallbacks(tag, urlList, localPathList, callback, null);
    }

    /**
     * Bad input fails at once: empty or null lists, or e.g. three URLs with two paths. onFail is
     * called on the caller's thread with CODE_ERROR_OTHER_EXCEPTION, total 0 and progress 0.
     * Nothing is subscribed, and the tag is not registered.
     */
    protected void downloadFilesWithCallbacks(final Object tag, List<String> urlList, List<String> localPathList, final DownloadCallback<FileListResult> callback, final DownloadCallback<RequestResult> callbackItem) {
        if (urlList == null
                || urlList.size() <= 0
                || localPathList == null
                || urlList.size() != localPathList.size()) {
            if (callback != null) {
                callback.onFail(tag, new FileListResult(RequestStatus.STATUS_FAIL, 0, 0f, new RequestException(RequestException.CODE_ERROR_OTHER_EXCEPTION, "url list or local list error")));
            }
            return;
        }
        // Errors become a FileListResult with status FAIL, total 0, progress 0 and null file and
        // url lists.
        downloadFilesObservable(urlList, localPathList, callbackItem)
                .onErrorReturn(new Function<Throwable, FileListResult>() {
                    @Override
                    public FileListResult apply(Throwable throwable) throws Exception {
                        return new FileListResult(RequestStatus.STATUS_FAIL, 0, 0f, RequestException.transformException(throwable));
                    }
                })
                .compose(RxUtils.<FileListResult>applyIoToMainSchedulers())
                .subscribe(new Observer<FileListResult>() {
                    private Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                        putDisposable(tag, d);
                        if (callback != null) {
                            callback.onSubscribe(d);
                        }
                    }

                    @Override
                    public void onNext(FileListResult fileListResult) {
                        handleResult(fileListResult);
                    }

                    @Override
                    public void onError(Throwable e) {
                        removeDisposableByTag(tag, disposable);
                    }

                    @Override
                    public void onComplete() {
                        removeDisposableByTag(tag, disposable);
                    }

                    // Unlike the single-file handler, only LOADING and SUCCESS are matched, so any
                    // other status goes to onFail.
                    public void handleResult(FileListResult requestResult) {
                        if (requestResult.status == RequestStatus.STATUS_LOADING) {
                            if (callback != null) {
                                callback.onLoading(tag, requestResult);
                            }
                        } else if (requestResult.status == RequestStatus.STATUS_SUCCESS) {
                            if (callback != null) {
                                callback.onSuccess(tag, requestResult);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFail(tag, requestResult);
                            }
                        }
                    }
                });
    }

    /**
     * takeLast(1) drops intermediate results and emits only the final one. There is no
     * onErrorReturn and no tag, so errors reach the subscriber unchanged, and only the subscriber
     * can dispose it.
     */
    protected Observable<RequestResult> getResult(String url, String filePath) {
        Observable<RequestResult> result = downloadObservable(url, filePath);
        return result.takeLast(1);
    }

    /**
     * Cold observable: the streamed GET starts on subscribe. Each response body is wrapped in a
     * FileDownloadCall and adapted into the RequestResult stream by
     * CallObservables.fromAsyncMultiCall.
     */
    protected Observable<RequestResult> downloadObservable(final String url, final String filePath) {
        if (apiService == null) {
            initService();
        }
        return apiService.downloadFile(url).flatMap(new Function<ResponseBody, ObservableSource<RequestResult>>() {
            @Override
            public ObservableSource<RequestResult> apply(ResponseBody body) throws Exception {
                return CallObservables.fromAsyncMultiCall(new FileDownloadCall(filePath, url, body));
            }
        });
    }

    /**
     * Repeats the list check, so invalid lists give a single FAIL result followed by completion
     * rather than an exception. Valid lists go to MultiFileDownloadCall along with the per-item
     * callback.
     */
    protected Observable<FileListResult> downloadFilesObservable(List<String> urlList, List<String> localPathList, final DownloadCallback callbackItem) {
        if (urlList != null
                && urlList.size() > 0
                && localPathList != null
                && urlList.size() == localPathList.size()) {
            return CallObservables.fromAsyncMultiCall(new MultiFileDownloadCall(urlList, localPathList, callbackItem));
        } else {
            return Observable.create(new SafeObservable<FileListResult>() {
                @Override
                public void onSubscribeSafely(SafeObservable<FileListResult>.SafeEmitter<FileListResult> subscribe) throws Exception {
                    subscribe.onNext(new FileListResult(RequestStatus.STATUS_FAIL, 0, 0f, new RequestException(RequestException.CODE_ERROR_OTHER_EXCEPTION, "url list or local list error")));
                    subscribe.onComplete();
                }
            });
        }
    }

    private interface BaseApiService {
        @Streaming
        @GET
        Observable<ResponseBody> downloadFile(@Url String url);
    }
}
