// Stand-in for the YY "sniper" event binder contract (com.yy.android.sniper.api.event.EventBinder):
// subscribes a target's @BusEvent methods, and unsubscribes them.
package com.yy.android.sniper.api.event;

public interface EventBinder<T> {
    void bindEvent(T target);

    void unBindEvent();
}
