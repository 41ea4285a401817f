/*
 * A callback-based async operation that enqueue starts and cancel stops; AsyncCallObservable
 * adapts it to RxJava.
 */
package com.dralavo.arch.observable;

import io.reactivex.annotations.NonNull;

public interface AsyncCall<T> {
    void enqueue(Callback<T> callback);

    void cancel();

    interface Callback<T> {
        void onSuccess(@NonNull T result);

        void onFailure(@NonNull Throwable error);
    }
}
