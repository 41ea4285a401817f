package com.duowan.bi.videocropper.media;

/** Something that gives back what it holds. */
public interface Releasable {
    void release();
}
