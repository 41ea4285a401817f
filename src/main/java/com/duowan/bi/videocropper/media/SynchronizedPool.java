/*
 * Object pool that reuses recycled items last-in first-out and caps fresh allocations at capacity,
 * where a negative capacity means unlimited. The Allocator both creates items (given null) and
 * revives recycled ones, and it is handed the pool as well. The listener fires when an exhausted
 * pool gets an item back.
 */
package com.duowan.bi.videocropper.media;

import java.util.ArrayList;
import java.util.Iterator;

public class SynchronizedPool<T> implements Recycler<T>, Releasable {
    private final Allocator<T> allocator;
    private final ArrayList<T> freeItems = new ArrayList<>();
    private final SynchronizedPool.OnBufferAvailableListener availableListener;
    private int remaining;

    public SynchronizedPool(Allocator<T> allocator, SynchronizedPool.OnBufferAvailableListener availableListener, int capacity) {
        this.allocator = allocator;
        this.availableListener = availableListener;
        this.remaining = capacity;
    }

    public SynchronizedPool(Allocator<T> allocalor) {
        this(allocalor, (SynchronizedPool.OnBufferAvailableListener) null, -1);
    }

    public synchronized T acquire() {
        if (!this.freeItems.isEmpty()) {
            T remove = this.freeItems.remove(this.freeItems.size() - 1);
            return this.allocator.allocate(this, remove);
        } else if (this.remaining == 0) {
            return null;
        } else {
            // A capacity of -1 is never decremented, so it never reaches 0.
            if (this.remaining > 0) {
                --this.remaining;
            }

            return this.allocator.allocate(this, null);
        }
    }

    public void recycle(T buffer) {
        boolean recycled = false;
        synchronized (this) {
            // True only when the pool goes from exhausted to available; the listener is then
            // called after the lock is left.
            if (this.remaining == 0 && this.freeItems.isEmpty()) {
                recycled = true;
            }

            this.freeItems.add(buffer);
        }

        if (recycled && this.availableListener != null) {
            this.availableListener.onBufferAvailable(this);
        }

    }

    /**
     * Hands each idle item to allocator.release; items that are still out are not touched.
     */
    public synchronized void release() {
        Iterator<T> iterator = this.freeItems.iterator();

        while (iterator.hasNext()) {
            T item = iterator.next();
            this.allocator.release(item);
        }

    }

    public interface OnBufferAvailableListener {
        void onBufferAvailable(SynchronizedPool<?> pool);
    }
}
