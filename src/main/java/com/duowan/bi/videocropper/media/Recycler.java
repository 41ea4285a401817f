package com.duowan.bi.videocropper.media;

/** Takes back an item that its user no longer needs, for reuse. */
public interface Recycler<T> {
    void recycle(T item);
}
