package com.ai.fly.common.mvvm;

import android.util.Log;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.MutableLiveData;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 单次事件的LiveData：每次设置的值只分发一次。
 */
public class SingleLiveEvent<T> extends MutableLiveData<T> {
    /**
     * Set by setValue and cleared by the first wrapped observer that sees it, so each value is delivered
     * at most once.
     */
    private final AtomicBoolean pending = new AtomicBoolean(false);

    @MainThread
    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {

        // Logged when hasActiveObservers() returns true, since only one wrapper can win the flag for each value.
        if (hasActiveObservers()) {
            Log.w("SingleLiveEvent",
                    "Multiple observers registered but only one will be notified of changes.");
        }

        // 仅在有待分发的新值时通知
        super.observe(owner, new Observer<T>() {
            @Override
            public void onChanged(@Nullable T t) {
                // compareAndSet allows one delivery per setValue call; any later notification for the
                // same value is dropped.
                if (pending.compareAndSet(true, false)) {
                    observer.onChanged(t);
                }
            }
        });
    }


    @MainThread
    @Override
    public void setValue(@Nullable T t) {
        // Set before the call, so the flag is already up for any notification that call triggers.
        pending.set(true);
        super.setValue(t);
    }


    /**
     * Sends one event to the observer; callable from any thread (the value is posted to the main
     * thread).
     */
    public void setEvent(@Nullable T t) {
        postValue(t);
    }
}
