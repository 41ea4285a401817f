package com.dralavo.retrofithttpclient.callback;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * A download's observer: its result or failure, the bytes done of each item, and each item of a
 * download of several. The tag names the download.
 */
public abstract class DownloadCallback<T> implements Observer<T> {
    private Object tag;

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e);
    }

    @Override
    public void onComplete() {
    }

    public abstract void onSuccess(T t);

    public abstract void onFailure(Throwable e);

    public void onProgress(Object tag, long total, long cur) {
    }

    public void onItemSuccess(Object tag, T t) {
    }

    public void onItemFailure(Object tag, Throwable e) {
    }
}
