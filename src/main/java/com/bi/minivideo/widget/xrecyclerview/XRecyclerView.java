/*
 * Load-more rests on two flags. loadingMore holds back a second request until loadMoreComplete or
 * setNoMore clears it, and noMore holds back every request until setNoMore(false). The one trigger
 * is a scroll coming to rest with the last laid-out child at the adapter's last position, and the
 * footer callback hears of it before the listener does. The footer view is only handed to its
 * callback; this class does not add it to the list.
 */
package com.bi.minivideo.widget.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that asks its {@link LoadingListener} for more items when it is scrolled to its
 * last item, once per load, until {@link #setNoMore(boolean)}. The footer view passed to
 * {@link #setFootView} shows the load states through its {@link CustomFooterViewCallBack}; the
 * adapter stays the caller's own.
 */
public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private LoadingListener loadingListener;
    private View footView;
    private CustomFooterViewCallBack footerCallBack;
    private boolean loadingMore;
    private boolean noMore;

    public XRecyclerView(Context context) {
        super(context);
    }

    public XRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public XRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setFootView(View view, CustomFooterViewCallBack callBack) {
        footView = view;
        footerCallBack = callBack;
    }

    public void loadMoreComplete() {
        loadingMore = false;
        // The footer is updated only when both a view and a callback were set; with either
        // missing, only the flag changes.
        if (footView != null && footerCallBack != null) {
            footerCallBack.onLoadMoreComplete(footView);
        }
    }

    public void setNoMore(boolean noMore) {
        // Clearing loadingMore here lets setNoMore(false) also end a pending load and reopen
        // paging in one call.
        loadingMore = false;
        this.noMore = noMore;
        if (footView != null && footerCallBack != null) {
            footerCallBack.onSetNoMore(footView, noMore);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || loadingListener == null || loadingMore || noMore) {
            return;
        }
        Adapter<?> adapter = getAdapter();
        LayoutManager layoutManager = getLayoutManager();
        if (adapter == null || layoutManager == null || layoutManager.getChildCount() == 0) {
            return;
        }
        View last = layoutManager.getChildAt(layoutManager.getChildCount() - 1);
        // Example: with 20 items, a last child at adapter position 19 passes 19 >= 19 and starts
        // one load.
        if (last != null && getChildAdapterPosition(last) >= adapter.getItemCount() - 1) {
            // Set before the listener runs, so a listener that calls loadMoreComplete at once
            // leaves the flag false.
            loadingMore = true;
            if (footView != null && footerCallBack != null) {
                footerCallBack.onLoadingMore(footView);
            }
            loadingListener.onLoadMore();
        }
    }
}
