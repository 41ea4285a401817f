package com.duowan.baseui.utils;

import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.MessageBus;
import com.yy.android.sniper.api.event.EventBinder;

import io.reactivex.disposables.Disposable;

/**
 * Binds a target's @BusEvent methods to the app's event bus; init makes sure the bus exists before
 * the first screen binds to it.
 */
public class CacheEventBinder<T> implements EventBinder<T> {
    private Disposable bound;

    public static void init() {
        EventBus.getDefault();
    }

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
