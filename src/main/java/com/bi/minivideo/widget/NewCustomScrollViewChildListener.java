/*
 * Implemented by NewCustomScrollView, which stores each reported position for touch interception.
 */
package com.bi.minivideo.widget;

public interface NewCustomScrollViewChildListener {
    void onScroll(NewCustomScrollView.SCROLL_POS scrollPos);
}
