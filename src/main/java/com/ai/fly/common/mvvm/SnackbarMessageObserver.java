/*
 * Adapts a SnackbarMessage observer to a LiveData Observer and forwards each non-null string
 * resource id.
 */
package com.ai.fly.common.mvvm;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

class SnackbarMessageObserver implements Observer<Integer> {
    SnackbarMessage.SnackbarObserver observer;

    SnackbarMessageObserver(SnackbarMessage.SnackbarObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onChanged(@Nullable Integer integer) {
        dispatchMessage(integer);
    }

    public void dispatchMessage(@Nullable Integer msgId) {
        // A null value is dropped, so onNewMessage never receives null.
        if (msgId == null) {
            return;
        }
        observer.onNewMessage(msgId);
    }


}
