/*
 * Adapts an AsyncCall to an Observable that emits the call's result followed by onComplete, or
 * reports its failure as onError. Each subscription creates its own observer, which is both the
 * call's callback and the subscriber's Disposable, so disposing also cancels the call. The emitted
 * flag lets only the first callback through. Anything later, or anything after disposal, is
 * dropped.
 */
package com.dralavo.arch.observable;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

final class AsyncCallObservable<T> extends Observable<T> {
    private final AsyncCall<T> call;

    public AsyncCallObservable(AsyncCall<T> call) {
        this.call = call;
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        AsyncCallObserver<T> callObserver = new AsyncCallObserver<>(call, observer);
        // onSubscribe runs before enqueue, so the subscriber can dispose straight away; in that
        // case the call is never started.
        observer.onSubscribe(callObserver);
        if (!callObserver.isDisposed()) {
            call.enqueue(callObserver);
        }
    }

    private static final class AsyncCallObserver<T> implements AsyncCall.Callback<T>, Disposable {
        private final AsyncCall<?> call;
        private final Observer<? super T> observer;
        private volatile boolean disposed;
        boolean emitted = false;

        AsyncCallObserver(AsyncCall<?> call, Observer<? super T> observer) {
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
        public void onSuccess(@NonNull T result) {
            // Example: a call that reports success and then failure gives onNext and onComplete.
            // The later onFailure finds emitted set and is ignored.
            if (disposed || emitted) {
                return;
            }

            try {
                // 先标记已执行, 确保onError不再能收到消息
                emitted = true;
                // If onNext or onComplete throws, emitted is already true, so the catch sends the
                // error to RxJavaPlugins instead of calling onError after onNext.
                observer.onNext(result);

                // 正常执行, 直接调用onComplete
                if (!disposed) {
                    observer.onComplete();
                }
            } catch (Throwable t) {
                // Fatal errors such as VirtualMachineError are rethrown at once rather than
                // delivered.
                Exceptions.throwIfFatal(t);
                if (emitted) {
                    // onSuccess处理由于下游处理导常抛出的异常, 直接抛出
                    RxJavaPlugins.onError(t);
                } else if (!disposed) {
                    // 在执行onSuccess之前抛出的异常, 通过调用onError来处理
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

        @Override
        public void onFailure(@NonNull Throwable error) {
            // 在这里统一调用下游的onError
            if (!disposed && !emitted) {
                try {
                    // 标识该异常已处理(不会再调onSuccess)了
                    emitted = true;
                    observer.onError(error);
                } catch (Throwable t) {
                    // 这一步错误, 抛出一个CompositeException异常
                    Exceptions.throwIfFatal(t);
                    RxJavaPlugins.onError(new CompositeException(error, t));
                }
            }
        }
    }
}
