package com.yy.bi.videoeditor.callback;

import io.reactivex.disposables.Disposable;

/**
 * A long task's progress (0..100) and its result or failure.
 */
public abstract class ProgressCallback<T> {
    public abstract void onSubscribe(Disposable disposable);

    public abstract void onProgress(int percent);

    public abstract void onSuccess(T result);

    public abstract void onFailure(Throwable e);
}
