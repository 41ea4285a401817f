/*
 * Generic holder that creates an empty linked list and fixes a capacity when constructed.
 */
package com.bi.minivideo.utils;

import java.util.LinkedList;

public class BoundedQueue<T> {

    public BoundedQueue() {
        this(10);
    }

    public BoundedQueue(int capacity) {
        // Zero or negative capacities fall back to 10.
        if (capacity > 0) {
            this.capacity = capacity;
        } else {
            this.capacity = 10;
        }
        items = new LinkedList<>();
    }

    private LinkedList<T> items;
    private int capacity;
}
