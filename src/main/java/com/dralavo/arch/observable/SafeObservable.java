/*
 * An ObservableOnSubscribe base: subscribe wraps RxJava's emitter in a SafeEmitter and passes that
 * to the subclass's onSubscribeSafely. The wrapper forwards every call. onNext, onError and
 * onComplete are dropped once the emitter is disposed or after an onError or onComplete has gone
 * through, so the first of those two is the only terminal event delivered.
 */
package com.dralavo.arch.observable;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Cancellable;

public abstract class SafeObservable<T> implements ObservableOnSubscribe<T> {

    public final class SafeEmitter<T> implements ObservableEmitter<T> {
        private ObservableEmitter<T> emitter;

        /**
         * Set by the first onError or onComplete that gets through. It is volatile, so each check
         * reads the latest value whichever thread emits.
         */
        volatile boolean done = false;

        public SafeEmitter(ObservableEmitter<T> emitter) {
            this.emitter = emitter;
        }

        @Override
        public void setDisposable(Disposable disposable) {
            emitter.setDisposable(disposable);
        }

        @Override
        public void setCancellable(Cancellable cancellable) {
            emitter.setCancellable(cancellable);
        }

        @Override
        public boolean isDisposed() {
            return emitter.isDisposed();
        }

        @Override
        public ObservableEmitter<T> serialize() {
            return emitter.serialize();
        }

        @Override
        public boolean tryOnError(Throwable t) {
            return emitter.tryOnError(t);
        }

        @Override
        public void onNext(T value) {
            if (!isDisposed() && !done) {
                emitter.onNext(value);
            }
        }

        @Override
        public void onError(Throwable e) {
            // Example: onComplete followed by onError delivers only onComplete; the error finds
            // done set and is discarded.
            if (!isDisposed() && !done) {
                done = true;
                emitter.onError(e);
            }
        }

        @Override
        public void onComplete() {
            if (!isDisposed() && !done) {
                done = true;
                emitter.onComplete();
            }
        }
    }

    @Override
    public final void subscribe(ObservableEmitter<T> emitter) throws Exception {
        SafeEmitter<T> sEmitter = new SafeEmitter<>(emitter);
        onSubscribeSafely(sEmitter);
    }

    public abstract void onSubscribeSafely(SafeObservable<T>.SafeEmitter<T> emitter) throws Exception;
}
