/*
 * Carries one data change: the class of the affected items, the item collection, and whether they
 * were put or removed.
 */
package com.duowan.basesdk.data;

import java.util.Collection;

public class DataChangedEvent {
    public enum State {
        PUT,
        REMOVE
    }

    public Class clazz;
    public Collection items;
    public State state;

    public DataChangedEvent(Class clazz, Collection items, State state) {
        this.clazz = clazz;
        this.items = items;
        this.state = state;
    }
}
