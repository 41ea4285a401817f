// Stand-in for the handmark pull-to-refresh library (not served): the helper that turns a view's
// over-scroll into a pull; the stand-in shows no pull, so it does nothing.
package com.handmark.pulltorefresh.library;

public final class OverscrollHelper {
    private OverscrollHelper() {
    }

    public static void overScrollBy(PullToRefreshBase<?> view, int deltaX, int scrollX, int deltaY, int scrollY,
                                    int scrollRange, int fuzzyThreshold, float scaleFactor, boolean isTouchEvent) {
    }
}
