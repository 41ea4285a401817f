// Stand-in for SmartRefreshLayout 1.x (not served): a layout round one scrolling child that asks
// for more when the child is dragged up at its end, and for a refresh when it is dragged down at
// its top. No header, footer or animation.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private boolean enableLoadMore = true;
    private boolean enableRefresh = true;
    private boolean enableAutoLoadMore = true;
    private boolean noMoreData;
    private boolean loading;
    private boolean refreshing;
    private float downY;
    private OnLoadMoreListener loadMoreListener;
    private OnRefreshListener refreshListener;

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    /** Whether reaching the end of the list while scrolling asks for more by itself. */
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    public RefreshLayout setOnRefreshLoadMoreListener(com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        loadMoreListener = listener;
        return this;
    }

    /** The layout has no over-scroll bounce to turn on or off. */
    public RefreshLayout setEnableOverScrollBounce(boolean enabled) {
        return this;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        loading = false;
        return this;
    }

    /** Ends the load-more state; a failed load leaves more data to load. */
    public RefreshLayout finishLoadMore(boolean success) {
        return finishLoadMore();
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        loading = false;
        noMoreData = true;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        refreshing = false;
        return this;
    }

    /** Ends the load after delayed ms; with noMoreData set, no more is asked for until a refresh. */
    public RefreshLayout finishLoadMore(int delayed, boolean success, boolean noMoreData) {
        postDelayed(noMoreData ? this::finishLoadMoreWithNoMoreData : this::finishLoadMore, Math.max(0, delayed));
        return this;
    }

    /** Ends the refresh; the result flag is for the header, which this layout does not draw. */
    public RefreshLayout finishRefresh(boolean success) {
        return finishRefresh();
    }

    /** Ends the refresh after delayed ms. */
    public RefreshLayout finishRefresh(int delayed) {
        postDelayed(this::finishRefresh, Math.max(0, delayed));
        return this;
    }

    /** Ends the refresh after delayed ms. */
    public RefreshLayout finishRefresh(int delayed, boolean success) {
        return finishRefresh(delayed);
    }

    /** Whether there is more to load; a list that has no more is not asked for more. */
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        return this;
    }

    public RefreshLayout resetNoMoreData() {
        return setNoMoreData(false);
    }

    /** The layout draws no footer, so its height changes nothing. */
    public RefreshLayout setFooterHeight(float dp) {
        return this;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoading() {
        return loading;
    }

    /** Asks the listener for more, unless disabled, already loading, or told there is no more. */
    public boolean autoLoadMore() {
        if (!enableLoadMore || loading || noMoreData || loadMoreListener == null) {
            return false;
        }
        loading = true;
        loadMoreListener.onLoadMore(this);
        return true;
    }

    /** Asks the listener to load the list again from its start; a refresh allows more again. */
    public boolean autoRefresh() {
        if (!enableRefresh || refreshing || refreshListener == null) {
            return false;
        }
        refreshing = true;
        noMoreData = false;
        refreshListener.onRefresh(this);
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            View content = getChildCount() > 0 ? getChildAt(0) : null;
            float dy = downY - ev.getY();
            if (content != null && dy > 0 && enableAutoLoadMore && !content.canScrollVertically(1)) {
                autoLoadMore();
            } else if (content != null && dy < 0 && !content.canScrollVertically(-1)) {
                autoRefresh();
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
