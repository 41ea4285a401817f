/*
 * Adapts a ToastMessage observer to a LiveData Observer and forwards each non-null message string.
 */
package com.ai.fly.common.mvvm;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

class ToastMessageObserver implements Observer<String> {
    ToastMessage.ToastObserver observer;

    ToastMessageObserver(ToastMessage.ToastObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onChanged(@Nullable String s) {
        dispatchMessage(s);
    }

    public void dispatchMessage(@Nullable String string) {
        // A null value is dropped, so onNewMessage never receives null.
        if (string == null) {
            return;
        }
        observer.onNewMessage(string);
    }
}
