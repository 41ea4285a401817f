package com.duowan.minivideo.widget;

/**
 * A scrolling view that a page scrolls together with its other lists.
 */
public interface ScrollCallback {
}
