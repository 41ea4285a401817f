package com.duowan.baseui.widget;

import android.widget.AbsListView;

/**
 * Loads a list's next page when it is scrolled to its end: the status layout shows its loading
 * bar until {@link #onLoadComplete()}. Set it as the list's scroll listener; the scroll events are
 * handed on to the listener given by {@link #setScrollListener}.
 */
public class StatusLayoutHelper implements AbsListView.OnScrollListener {

    public interface StatusCallback {
        /** Asks for the next page. */
        void onLoadMore();

        /** False when there is no next page to ask for. */
        boolean shouldLoadMore();
    }

    private final StatusLayout statusLayout;
    private StatusCallback callback;
    private AbsListView.OnScrollListener scrollListener;
    private boolean loading;

    public StatusLayoutHelper(StatusLayout statusLayout) {
        this.statusLayout = statusLayout;
    }

    public void setLoadMoreListener(StatusCallback callback) {
        this.callback = callback;
    }

    public void setScrollListener(AbsListView.OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /** The page asked for has arrived (or failed): the loading bar goes. */
    public void onLoadComplete() {
        loading = false;
        if (statusLayout != null) {
            statusLayout.hideLoading();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
        if (scrollState == SCROLL_STATE_IDLE && !loading && callback != null && view.getCount() > 0
                && view.getLastVisiblePosition() >= view.getCount() - 1 && callback.shouldLoadMore()) {
            loading = true;
            if (statusLayout != null) {
                statusLayout.showLoading();
            }
            callback.onLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
