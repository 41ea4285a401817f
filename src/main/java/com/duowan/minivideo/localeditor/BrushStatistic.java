package com.duowan.minivideo.localeditor;

import io.reactivex.disposables.Disposable;

/**
 * The subscription of one font preparation, kept so the edit screen can drop or dispose it.
 */
public class BrushStatistic implements Disposable {
    private Disposable disposable;

    public void setDisposable(Disposable disposable) {
        this.disposable = disposable;
    }

    @Override
    public void dispose() {
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public boolean isDisposed() {
        return disposable == null || disposable.isDisposed();
    }
}
