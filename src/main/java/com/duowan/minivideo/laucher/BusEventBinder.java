/*
 * Keeps at most one bus binding. bindEvent binds only when nothing is held or the held binding was
 * disposed, so repeat calls don't bind the target twice. unBindEvent disposes and clears the
 * binding, so a later bindEvent binds anew.
 */
package com.duowan.minivideo.laucher;

import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.MessageBus;
import com.yy.android.sniper.api.event.EventBinder;

import io.reactivex.disposables.Disposable;

/**
 * Binds the target's @BusEvent methods to the event bus; unBindEvent drops them.
 */
public class BusEventBinder<T> implements EventBinder<T> {
    private Disposable bound;

    @Override
    public void bindEvent(T target) {
        if (bound == null || bound.isDisposed()) {
            bound = MessageBus.bind(target, EventBus.getDefault());
        }
    }

    @Override
    public void unBindEvent() {
        if (bound != null) {
            bound.dispose();
            bound = null;
        }
    }
}
