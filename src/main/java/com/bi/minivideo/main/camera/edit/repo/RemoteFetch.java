/*
 * Wraps a remote request so that a successful result is saved and any failure is replaced by a
 * cached result, with subclasses supplying the request, the save and the load.
 */
package com.bi.minivideo.main.camera.edit.repo;

import com.bi.basesdk.http.HttpResult;
import com.bi.basesdk.http.exception.ServerException;

import io.reactivex.Observable;

/**
 * @class describe 通过远程数据写对本地数据进行初始化
 */
public abstract class RemoteFetch<R extends HttpResult> {
    public RemoteFetch() {
        final RemoteFetch<R> self = this;
        // createRequest runs inside this constructor, before any subclass constructor body, so it
        // must not read fields the subclass sets; saveToCache and loadFromCache run only when the
        // observable emits or fails.
        observable = createRequest()
                .map(result -> (R) checkResult(result))
                .doOnNext(result -> self.saveResult(result))
                .onErrorReturn(e -> (R) self.fallbackToCache(e))
        ;
    }

    private static HttpResult checkResult(HttpResult result) throws Exception {
        // A nonzero code or null data becomes a ServerException, which, like a network error,
        // skips saving and goes to the cache fallback.
        if (result.code != 0 || result.data == null) {
            throw new ServerException(result.code);
        }
        return result;
    }

    private void saveResult(HttpResult result) throws Exception {
        saveToCache((R) result);
    }

    private HttpResult fallbackToCache(Throwable e) throws Exception {
        R value = loadFromCache();
        // With nothing cached, the original error is wrapped and passed on to the subscriber.
        if (value == null) {
            throw new RuntimeException(e);
        }
        return value;
    }

    private Observable<R> observable;

    public Observable<R> getObservable() {
        return observable;
    }

    protected abstract Observable<R> createRequest();

    protected abstract void saveToCache(R r);

    protected abstract R loadFromCache();
}
