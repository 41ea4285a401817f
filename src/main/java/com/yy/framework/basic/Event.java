package com.yy.framework.basic;

/** Something that happened in the app, handed to every registered EventReceiver. */
public class Event {
    public final int id;
    public final Object data;

    public Event(int id, Object data) {
        this.id = id;
        this.data = data;
    }
}
