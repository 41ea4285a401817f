/*
 * Single-owner release counter: it starts at 1, and release drops it to 0 and calls onReleased
 * once; a second release throws.
 */
package com.duowan.bi.videocropper.media;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class RefCounted implements Releasable {
    private final AtomicInteger refCount = new AtomicInteger();

    public RefCounted() {
        this.refCount.set(1);
    }

    /**
     * Only legal at 0: it re-arms a released object to 1 and is not an increment.
     */
    public void retain() {
        Checks.checkEquals(0, this.refCount.get());
        this.refCount.set(1);
    }

    public final void release() {
        int refCount = this.refCount.decrementAndGet();
        if (refCount == 0) {
            this.onReleased();
        } else {
            Checks.checkGreaterThan(refCount, 0);
        }

    }

    protected abstract void onReleased();
}
