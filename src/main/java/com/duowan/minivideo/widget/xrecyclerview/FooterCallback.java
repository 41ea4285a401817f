package com.duowan.minivideo.widget.xrecyclerview;

import android.view.View;

/**
 * Tells a list's own footer view (one that is no LoadingMoreFooter) what the load-more state is.
 */
public interface FooterCallback {
    void onLoadingMore(View footView);

    void onNoMoreChanged(View footView, boolean noMore);
}
