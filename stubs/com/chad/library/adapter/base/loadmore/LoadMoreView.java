// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.github.CymChad, not served at 2.x): the
// load-more row, showing one of its loading, failed and end views by status.
package com.chad.library.adapter.base.loadmore;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

public abstract class LoadMoreView {

    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    private int loadMoreStatus = STATUS_DEFAULT;
    private boolean loadMoreEndGone = false;

    public void setLoadMoreStatus(int loadMoreStatus) {
        this.loadMoreStatus = loadMoreStatus;
    }

    public int getLoadMoreStatus() {
        return loadMoreStatus;
    }

    public void convert(BaseViewHolder holder) {
        show(holder, getLoadingViewId(), loadMoreStatus == STATUS_LOADING || loadMoreStatus == STATUS_DEFAULT);
        show(holder, getLoadFailViewId(), loadMoreStatus == STATUS_FAIL);
        if (getLoadEndViewId() != 0) {
            show(holder, getLoadEndViewId(), loadMoreStatus == STATUS_END);
        }
    }

    private static void show(BaseViewHolder holder, int viewId, boolean visible) {
        View view = holder.getView(viewId);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public final void setLoadMoreEndGone(boolean loadMoreEndGone) {
        this.loadMoreEndGone = loadMoreEndGone;
    }

    public final boolean isLoadEndMoreGone() {
        return getLoadEndViewId() == 0 || loadMoreEndGone;
    }

    public abstract int getLayoutId();

    protected abstract int getLoadingViewId();

    protected abstract int getLoadFailViewId();

    protected abstract int getLoadEndViewId();
}
