// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library, not served): the load-more footer.
package com.chad.library.adapter.base.loadmore;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Tracks one footer status and, in convert, sets the visibility of the loading, fail and end views
 * to match it; ids that are 0 or not found in the holder are skipped.
 */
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
        show(holder, getLoadingViewId(), loadMoreStatus == STATUS_LOADING);
        show(holder, getLoadFailViewId(), loadMoreStatus == STATUS_FAIL);
        show(holder, getLoadEndViewId(), loadMoreStatus == STATUS_END && !loadMoreEndGone);
    }

    private void show(BaseViewHolder holder, int id, boolean visible) {
        if (id != 0 && holder.getView(id) != null) {
            holder.setGone(id, visible);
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
