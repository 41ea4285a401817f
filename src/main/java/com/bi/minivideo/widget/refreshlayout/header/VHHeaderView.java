/*
 * Header contract: refresh start distance, refreshing size, the backing View, and scroll and
 * refresh callbacks.
 */
package com.bi.minivideo.widget.refreshlayout.header;

import android.view.View;

public interface VHHeaderView {

    int getDistanceToStartRefresh();

    int getRefreshingSize();

    void onScroll(float scrollY);

    void startRefresh();

    void stopRefresh();

    View getView();
}
