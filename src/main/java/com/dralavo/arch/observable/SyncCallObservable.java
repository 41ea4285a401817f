/*
 * Adapts a SyncCall to an Observable that runs execute on the subscribing thread and emits its
 * result followed by onComplete, or reports its exception as onError. The SyncCallDisposable given
 * to the subscriber cancels the call on dispose. Disposal is checked again after execute returns
 * and between the two events.
 */
package com.dralavo.arch.observable;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

final class SyncCallObservable<T> extends Observable<T> {
    private final SyncCall<T> call;

    public SyncCallObservable(SyncCall<T> call) {
        this.call = call;
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        SyncCallDisposable disposable = new SyncCallDisposable(call);
        observer.onSubscribe(disposable);
        if (disposable.isDisposed()) {
            return;
        }

        boolean terminated = false;
        try {
            T result = call.execute();

            // If the subscriber disposed while execute ran, the result is dropped and nothing more
            // is sent.
            if (!disposable.isDisposed()) {
                observer.onNext(result);
            }

            if (!disposable.isDisposed()) {
                terminated = true;
                observer.onComplete();
            }
        } catch (Throwable t) {
            // This catches execute failures as well as subscriber exceptions. One thrown by onNext
            // leaves terminated false and becomes onError; one thrown by onComplete goes to
            // RxJavaPlugins. An exception caused by dispose cancelling the call is dropped,
            // because isDisposed is then true.
            Exceptions.throwIfFatal(t);
            if (terminated) {
                // 已经terminated过了, 直接抛出异常, 不再进行onError等处理
                RxJavaPlugins.onError(t);
            } else if (!disposable.isDisposed()) {
                // Terminate the call stream with an appropriate error.
                try {
                    observer.onError(t);
                } catch (Throwable t2) {
                    // Exception in onError
                    Exceptions.throwIfFatal(t2);
                    RxJavaPlugins.onError(new CompositeException(t, t2));
                }
            }
        }
    }

    /**
     * 观测者的disposable
     */
    private static final class SyncCallDisposable implements Disposable {
        private final SyncCall<?> call;
        private volatile boolean disposed;

        SyncCallDisposable(SyncCall<?> call) {
            this.call = call;
        }

        @Override
        public void dispose() {
            disposed = true;
            call.cancel();
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }
}
