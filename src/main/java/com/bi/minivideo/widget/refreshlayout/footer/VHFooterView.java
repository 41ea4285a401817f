/*
 * Footer contract: size values as ints, the backing View, and scroll, loading and no-more
 * callbacks.
 */
package com.bi.minivideo.widget.refreshlayout.footer;

import android.view.View;

public interface VHFooterView {

    int getMaxSize();

    int autoLoadOnEndSize();

    int getDistanceToStartLoadMore();

    int getLoadingSize();

    View getView();

    void onScroll(float scrollY);

    void showLoading();

    void showNoMore();
}
