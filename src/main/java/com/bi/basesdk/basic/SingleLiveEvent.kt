package com.bi.basesdk.basic

import android.util.Log
import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.j
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Delivers each set value only once, to a single observer.
 */
class SingleLiveEvent<T>() : j<T>() {

    companion object {
        const val TAG = "SingleLiveEvent"
    }

    private val pending = AtomicBoolean(false)

    @MainThread
    override fun a(owner: LifecycleOwner, observer: Observer<in T>) {

        if (f()) {
            Log.w(TAG, "Multiple observers registered but only one will be notified of changes.")
        }

        // The wrapper consumes the pending flag, so only the first wrapped observer run after b()
        // receives the value.
        super.a(owner, Observer<T> {
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(it)
            }
        })
    }

    @MainThread
    override fun b(value: T?) {
        // Set before super.b so the flag is already raised when the wrappers run.
        pending.set(true)
        super.b(value)
    }
}
