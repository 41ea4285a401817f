package com.bi.minivideo.widget.xrecyclerview;

import android.view.View;

/** Lets the owner of a custom footer view show the load-more states on it. */
public interface CustomFooterViewCallBack {

    void onLoadingMore(View yourFooterView);

    void onLoadMoreComplete(View yourFooterView);

    void onSetNoMore(View yourFooterView, boolean noMore);
}
