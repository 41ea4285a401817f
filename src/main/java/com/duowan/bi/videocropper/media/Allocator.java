package com.duowan.bi.videocropper.media;

/** Makes the items of a pool: a new one when reuse is null, else reuse made ready again; release frees one for good. */
public interface Allocator<T> {
    T allocate(Recycler<T> recycler, T reuse);

    void release(T item);
}
