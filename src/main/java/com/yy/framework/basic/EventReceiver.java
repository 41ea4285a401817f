package com.yy.framework.basic;

/** A screen that takes the app's events while it is registered on the event bus. */
public interface EventReceiver {
    void onEvent(Event e);
}
