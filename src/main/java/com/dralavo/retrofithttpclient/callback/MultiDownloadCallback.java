package com.dralavo.retrofithttpclient.callback;

import io.reactivex.disposables.Disposable;

/**
 * A download of several files: all done, one failed, and the share done (0..1).
 */
public abstract class MultiDownloadCallback<T> {
    public void onSubscribe(Disposable d) {
    }

    public abstract void onMultiSuccess(T results);

    public abstract void onMultiFailure(Throwable e);

    public void onMultiProgress(float progress) {
    }
}
