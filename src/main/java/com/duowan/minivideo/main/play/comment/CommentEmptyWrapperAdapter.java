/*
 * Wraps another adapter. While a view is set with setEmptyView and the wrapped adapter has no
 * rows, it reports one row of emptyViewType that holds that view. Otherwise it passes counts,
 * types, creation and binding straight through.
 */
package com.duowan.minivideo.main.play.comment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows the wrapped adapter's rows, or the empty view as the one row while it has none.
 */
public class CommentEmptyWrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final RecyclerView.Adapter inner;
    private final int emptyViewType;
    private View emptyView;

    /**
     * @param emptyViewType the view type of the empty row (the wrapped adapter uses 0)
     */
    public CommentEmptyWrapperAdapter(RecyclerView.Adapter inner, int emptyViewType) {
        this.inner = inner;
        this.emptyViewType = emptyViewType;
        // Every change in the wrapped adapter becomes a full refresh, because the row counts
        // differ around the empty state. For example, one insert into an empty list takes the
        // wrapper from 1 row to 1 row, which an item-range insert would misstate.
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    private boolean isEmpty() {
        // Without an empty view, the wrapper shows nothing for an empty list, just as the wrapped
        // adapter would.
        return emptyView != null && inner.getItemCount() == 0;
    }

    @Override
    public int getItemViewType(int position) {
        return isEmpty() ? emptyViewType : inner.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return isEmpty() ? 1 : inner.getItemCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The empty row's holder wraps the single emptyView instance itself.
        if (isEmpty() && viewType == emptyViewType) {
            return new RecyclerView.ViewHolder(emptyView) {
            };
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The empty row has nothing to bind.
        if (!isEmpty()) {
            inner.onBindViewHolder(holder, position);
        }
    }
}
