/*
 * Adapts an RxJava Observer to export callbacks: items go to onResult and errors to onFailure,
 * completion is ignored, and the progress and extras hooks do nothing unless overridden.
 */
package com.yy.bi.videoeditor.export;

import io.reactivex.Observer;

import java.util.Map;

public abstract class ExportObserver<T> implements Observer<T> {
    @Override
    public void onError(Throwable e) {
        onFailure(e);
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onNext(T t) {
        onResult(t);
    }

    public abstract void onResult(T t);

    public void onResultWithExtras(T t, Map extras) {

    }

    public abstract void onFailure(Throwable t);

    public void onProgressValue(int prog) {

    }

}
