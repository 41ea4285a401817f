package com.bi.basesdk.data;

import java.util.Collection;

import tv.athena.core.sly.SlyMessage;

/**
 * Posted by CacheStore after puts. eventClass is the item's runtime class for a single put, or the
 * given entity class for putAll.
 */
public class DataChangedEvent implements SlyMessage {
    /**
     * The entity class for which the event is posted.
     */
    public Class eventClass;

    /**
     * The items for which the event is posted.
     */
    public Collection items;

    /**
     * The state of the items.
     */
    public State state;

    /**
     * Constructor.
     */
    public DataChangedEvent(Class eventClass, Collection items, State state) {
        this.eventClass = eventClass;
        this.items = items;
        this.state = state;
    }

    public enum State {
        /**
         * Indicates the event is fired when the items are put in database.
         */
        PUT,

        /**
         * Indicates the event is fired when the items are removed in database.
         */
        REMOVE,
    }
}
