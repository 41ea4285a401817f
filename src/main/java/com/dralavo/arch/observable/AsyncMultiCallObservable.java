/*
 * Adapts an AsyncMultiCall to an Observable that forwards each onNext and ends with the call's
 * onError or onComplete. One observer per subscription serves as both the call's callback and the
 * subscriber's Disposable, so disposing cancels the call. The terminated flag allows at most one
 * terminal event. After that event, or after disposal, every callback is dropped.
 */
package com.dralavo.arch.observable;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

public class AsyncMultiCallObservable<T> extends Observable<T> {
    private final AsyncMultiCall<T> call;

    public AsyncMultiCallObservable(AsyncMultiCall<T> call) {
        this.call = call;
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        AsyncMultiCallObserver<T> callObserver = new AsyncMultiCallObserver<>(call, observer);
        // The subscriber gets the Disposable before enqueue; if it disposes inside onSubscribe,
        // the call never starts.
        observer.onSubscribe(callObserver);
        if (!callObserver.isDisposed()) {
            call.enqueue(callObserver);
        }
    }

    private static final class AsyncMultiCallObserver<T> implements AsyncMultiCall.Callback<T>, Disposable {
        private final AsyncMultiCall<?> call;
        private final Observer<? super T> observer;
        private volatile boolean disposed = false;
        private volatile boolean terminated = false;

        AsyncMultiCallObserver(AsyncMultiCall<?> call, Observer<? super T> observer) {
            this.call = call;
            this.observer = observer;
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

        @Override
        public void onNext(T next) {
            // Example: the values 1 and 2, then complete, then 3 give onNext(1), onNext(2) and
            // onComplete; the trailing 3 is dropped.
            if (disposed || terminated) {
                return;
            }

            try {
                observer.onNext(next);
            } catch (Throwable t) {
                Exceptions.throwIfFatal(t);
                if (terminated) {
                    RxJavaPlugins.onError(t);
                } else if (!disposed) {
                    // A subscriber that throws ends the stream. terminated is set and the call
                    // cancelled first, so no further callbacks reach the subscriber; then the
                    // exception goes downstream as onError.
                    terminated = true;
                    call.cancel();
                    try {
                        observer.onError(t);
                    } catch (Throwable t2) {
                        Exceptions.throwIfFatal(t2);
                        RxJavaPlugins.onError(new CompositeException(t, t2));
                    }
                }
            }
        }

        @Override
        public void onError(Throwable error) {
            // 在这里统一调用下游的onError
            if (!disposed && !terminated) {
                try {
                    // 标识该信息已处理(不再处理其它消息)
                    terminated = true;
                    observer.onError(error);
                } catch (Throwable t) {
                    // 这一步错误, 抛出一个CompositeException异常
                    Exceptions.throwIfFatal(t);
                    RxJavaPlugins.onError(new CompositeException(error, t));
                }
            }
        }

        @Override
        public void onComplete() {
            if (!disposed && !terminated) {
                try {
                    // 标识该信息已处理(不再处理其它消息)
                    terminated = true;
                    observer.onComplete();
                } catch (Throwable t) {
                    // A failing onComplete has no onError fallback because the stream is already
                    // terminated, so its exception goes to RxJavaPlugins.
                    Exceptions.throwIfFatal(t);
                    RxJavaPlugins.onError(t);
                }
            }
        }
    }
}
