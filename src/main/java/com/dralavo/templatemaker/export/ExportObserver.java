/*
 * Adapts an RxJava Observer to result callbacks: onNext goes to onResult and onError to onFailure.
 * onComplete is ignored, and onPercent is an optional no-op hook.
 */
package com.dralavo.templatemaker.export;

import io.reactivex.Observer;

public abstract class ExportObserver<T> implements Observer<T> {

    @Override
    public void onNext(T value) {
        onResult(value);
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e);
    }

    @Override
    public void onComplete() {

    }

    public void onPercent(int value) {

    }

    public abstract void onResult(T t);

    public abstract void onFailure(Throwable t);
}
