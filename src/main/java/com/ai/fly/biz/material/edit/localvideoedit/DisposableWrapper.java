/*
 * Forwards Disposable calls to an optional inner disposable; while none is held, dispose does
 * nothing and isDisposed reports true.
 */
package com.ai.fly.biz.material.edit.localvideoedit;

import io.reactivex.disposables.Disposable;

public class DisposableWrapper implements Disposable {

    private Disposable disposable;

    @Override
    public void dispose() {
        if (disposable != null) {
            disposable.dispose();
            // Dropping the reference makes repeated dispose calls no-ops.
            disposable = null;
        }
    }

    @Override
    public boolean isDisposed() {
        if (disposable != null) {
            return disposable.isDisposed();
        }
        return true;
    }
}
