/*
 * A callback-based async operation that may deliver many values before a single error or
 * completion; enqueue starts it and cancel stops it.
 */
package com.dralavo.arch.observable;

import io.reactivex.annotations.NonNull;

public interface AsyncMultiCall<T> {
    void enqueue(Callback<T> callback);

    void cancel();

    interface Callback<T> {
        void onNext(@NonNull T next);

        void onError(@NonNull Throwable error);

        void onComplete();
    }
}
