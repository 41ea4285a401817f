/*
 * Emits a TextView's text as an RxJava stream. On subscribe it attaches a watcher and sends the
 * current text. It then forwards each change until the subscription is disposed.
 */
package com.duowan.basesdk.basic;

import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;

/**
 * The text of a TextView as it changes: the current text first, then each new text.
 */
public class TextChangeObservable extends Observable<CharSequence> {
    private final TextView view;

    public TextChangeObservable(TextView view) {
        this.view = view;
    }

    @Override
    protected void subscribeActual(Observer<? super CharSequence> observer) {
        Watcher watcher = new Watcher(view, observer);
        // onSubscribe comes first, as RxJava requires it before any onError or onNext.
        observer.onSubscribe(watcher);
        // Subscribing off the main thread ends in an error, and no listener is added.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            observer.onError(new IllegalStateException(
                    "Expected to be called on the main thread but was " + Thread.currentThread().getName()));
            return;
        }
        view.addTextChangedListener(watcher);
        observer.onNext(view.getText());
    }

    private static final class Watcher extends MainThreadDisposable implements TextWatcher {
        private final TextView view;
        private final Observer<? super CharSequence> observer;

        Watcher(TextView view, Observer<? super CharSequence> observer) {
            this.view = view;
            this.observer = observer;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // When dispose is called off the main thread, removal is posted to it, so changes that
            // arrive in between are dropped here.
            if (!isDisposed()) {
                observer.onNext(s);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        protected void onDispose() {
            // MainThreadDisposable runs this on the main thread, where the view's listeners may be
            // touched.
            view.removeTextChangedListener(this);
        }
    }
}
