package com.yy.imageloader;

/** Told the target view's measured size, so an image can be requested at that size. */
interface SizeReadyCallback {
    void onSizeReady(int width, int height);
}
