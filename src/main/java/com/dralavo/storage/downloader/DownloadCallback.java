/*
 * Receives download events for a tag; success and fail must be implemented, while subscribe and
 * loading are optional no-ops.
 */
package com.dralavo.storage.downloader;

import io.reactivex.disposables.Disposable;

/**
 * DownloadCallback
 *
 */
public abstract class DownloadCallback<T> {

    public void onSubscribe(Disposable disposable) {
    }

    public abstract void onSuccess(Object tag, T entity);

    public abstract void onFail(Object tag, T exception);

    public void onLoading(Object tag, T status) {
    }
}
